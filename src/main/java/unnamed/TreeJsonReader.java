package unnamed;

import com.google.gson.stream.JsonToken;

import com.google.gson.stream.JsonReader;

import com.google.gson.JsonPrimitive;

import com.google.gson.JsonObject;

import com.google.gson.JsonNull;

import com.google.gson.JsonElement;

import com.google.gson.JsonArray;

import com.google.gson.internal.JsonReaderInternalAccess;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * JsonReader backed by JsonElement
 */
public final class TreeJsonReader extends JsonReader {

    private static final Object SENTINEL = new Object();
    private Object[] stack = new Object[32];
    private int stackSize = 0;
    private String[] pathNames = new String[32];
    private int[] pathIndices = new int[32];

    private static final Reader EMPTY_READER = new Reader() {

        @Override
        public int read(char[] buffer, int offset, int count ) {
            throw new AssertionError();
        }

        @Override
        public void close() {
            throw new AssertionError();
        }

    };

    // Gson asks its internal access to turn a map entry's name into a value; a tree reader does it itself.
    static {
        final JsonReaderInternalAccess previous = JsonReaderInternalAccess.INSTANCE;
        JsonReaderInternalAccess.INSTANCE = new JsonReaderInternalAccess() {
            @Override
            public void promoteNameToValue(JsonReader reader) throws IOException {
                if (reader instanceof TreeJsonReader) {
                    ((TreeJsonReader) reader).readEntryAsKeyValue();
                } else {
                    previous.promoteNameToValue(reader);
                }
            }
        };
    }

    public TreeJsonReader(JsonElement element) {
        super(EMPTY_READER);
        pushStack(element);
    }

    private String describeLocation(){
        return StringDecoder.L.a(17100) + getPath();
    }

    private void expectToken(JsonToken transposedToken){
        if (peek() != transposedToken){
            throw new IllegalStateException(
                StringDecoder.L.a(17101) + transposedToken + StringDecoder.L.a(17102) + peek()
                    + describeLocation());
        }
    }

    private Object peekStack(){
        return stack[stackSize - 1];
    }

    private Object popStack(){
        Object result = stack[--stackSize];
        stack[stackSize] = null;
        return result;
    }

    private void pushStack(Object transposedElement){
        if (stackSize == stack.length){
            int newStackSize = stackSize * 2;
            stack = Arrays.copyOf(stack, newStackSize);
            pathIndices = Arrays.copyOf(pathIndices, newStackSize);
            pathNames = Arrays.copyOf(pathNames, newStackSize);
        }
        stack[stackSize++] = transposedElement;
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is
     * a boolean value.
     *
     * @throws IllegalStateException if the next token is not a boolean or if
     *     this reader is closed.
     */
    @Override
    public boolean nextBoolean(){
        expectToken(JsonToken.BOOLEAN);
        boolean result = ((JsonPrimitive) popStack()).getAsBoolean();
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * Consumes the next number or string token and returns it as a double.
     *
     * @throws IllegalStateException if the next token is neither a number nor
     *     a string.
     * @throws NumberFormatException if the value is NaN or infinite and this
     *     reader is not lenient.
     */
    @Override
    public double nextDouble(){
        JsonToken peek = peek();
        if (peek != JsonToken.NUMBER && peek != JsonToken.STRING){
            throw new IllegalStateException(
                StringDecoder.L.a(17103) + JsonToken.NUMBER + StringDecoder.L.a(17104) + peek
                    + describeLocation());
        }
        double result = ((JsonPrimitive) peekStack()).getAsDouble();
        if (!isLenient() && (Double.isNaN(result) || Double.isInfinite(result))){
            throw new NumberFormatException(StringDecoder.L.a(17105) + result);
        }
        popStack();
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * Consumes the next number or string token and returns it as an int.
     *
     * @throws IllegalStateException if the next token is neither a number nor
     *     a string.
     */
    @Override
    public int nextInt(){
        JsonToken peek = peek();
        if (peek != JsonToken.NUMBER && peek != JsonToken.STRING){
            throw new IllegalStateException(
                StringDecoder.L.a(17106) + JsonToken.NUMBER + StringDecoder.L.a(17107) + peek
                    + describeLocation());
        }
        int result = ((JsonPrimitive) peekStack()).getAsInt();
        popStack();
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * Consumes the next number or string token and returns it as a long.
     *
     * @throws IllegalStateException if the next token is neither a number nor
     *     a string.
     */
    @Override
    public long nextLong(){
        JsonToken peek = peek();
        if (peek != JsonToken.NUMBER && peek != JsonToken.STRING){
            throw new IllegalStateException(
                StringDecoder.L.a(17108) + JsonToken.NUMBER + StringDecoder.L.a(17109) + peek
                    + describeLocation());
        }
        long result = ((JsonPrimitive) peekStack()).getAsLong();
        popStack();
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * Consumes the next property name, records it in the path and pushes
     * its value.
     *
     * @throws IllegalStateException if the next token is not a property
     *     name.
     */
    @Override
    public String nextName(){
        expectToken(JsonToken.NAME);
        Map.Entry<String, Object> entry = ((Iterator<Map.Entry<String, Object>>) peekStack()).next();
        String result = entry.getKey();
        pathNames[stackSize - 1] = result;
        pushStack(entry.getValue());
        return result;
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is a
     * null value.
     *
     */
    @Override
    public void nextNull(){
        expectToken(JsonToken.NULL);
        popStack();
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
    }

    /**
     * Consumes the next string or number token and returns it as a string.
     *
     * @throws IllegalStateException if the next token is neither a string nor
     *     a number.
     */
    @Override
    public String nextString(){
        JsonToken peek = peek();
        if (peek != JsonToken.STRING && peek != JsonToken.NUMBER){
            throw new IllegalStateException(
                StringDecoder.L.a(17110) + JsonToken.STRING + StringDecoder.L.a(17111) + peek
                    + describeLocation());
        }
        String result = ((JsonPrimitive) popStack()).getAsString();
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
        return result;
    }

    /**
     * Returns true if the current array or object has another element.
     */
    @Override
    public boolean hasNext(){
        JsonToken token = peek();
        return token != JsonToken.END_OBJECT && token != JsonToken.END_ARRAY;
    }

    /**
     * Returns the type of the next token without consuming it.
     */
    @Override
    public JsonToken peek(){
        if (stackSize == 0){
            return JsonToken.END_DOCUMENT;
        }

        Object o = peekStack();
        if (o instanceof Iterator){
            boolean isObject = stack[stackSize - 2] instanceof JsonObject;
            Iterator<?> iterator = (Iterator<?>) o;
            if (iterator.hasNext()){
                if (isObject){
                    return JsonToken.NAME;
                } else{
                    pushStack(iterator.next());
                    return peek();
                }
            } else{
                return isObject ? JsonToken.END_OBJECT : JsonToken.END_ARRAY;
            }
        } else if (o instanceof JsonObject){
            return JsonToken.BEGIN_OBJECT;
        } else if (o instanceof JsonArray){
            return JsonToken.BEGIN_ARRAY;
        } else if (o instanceof JsonPrimitive){
            JsonPrimitive primitive = (JsonPrimitive) o;
            if (primitive.isString()){
                return JsonToken.STRING;
            } else if (primitive.isBoolean()){
                return JsonToken.BOOLEAN;
            } else if (primitive.isNumber()){
                return JsonToken.NUMBER;
            } else{
                throw new AssertionError();
            }
        } else if (o instanceof JsonNull){
            return JsonToken.NULL;
        } else if (o == SENTINEL){
            throw new IllegalStateException(StringDecoder.L.a(17112));
        } else{
            throw new AssertionError();
        }
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is
     * the beginning of a new array.
     *
     * @throws IllegalStateException if the next token is not the beginning
     *     of an array.
     */
    @Override
    public void beginArray(){
        expectToken(JsonToken.BEGIN_ARRAY);
        JsonArray array = (JsonArray) peekStack();
        pushStack(array.iterator());
        pathIndices[stackSize - 1] = 0;
    }

    /**
     * Closes this reader; any further read fails.
     */
    @Override
    public void close(){
        stack = new Object[] {SENTINEL};
        stackSize = 1;
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is
     * the beginning of a new object.
     *
     * @throws IllegalStateException if the next token is not the beginning
     *     of an object.
     */
    @Override
    public void beginObject(){
        expectToken(JsonToken.BEGIN_OBJECT);
        JsonObject object = (JsonObject) peekStack();
        pushStack(object.entrySet().iterator());
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is
     * the end of the current array.
     *
     * @throws IllegalStateException if the next token is not the end of an
     *     array.
     */
    @Override
    public void endArray(){
        expectToken(JsonToken.END_ARRAY);
        popStack(); // empty iterator
        popStack(); // array
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
    }

    /**
     * Consumes the next token from the JSON stream and asserts that it is
     * the end of the current object.
     *
     * @throws IllegalStateException if the next token is not the end of an
     *     object.
     */
    @Override
    public void endObject(){
        expectToken(JsonToken.END_OBJECT);
        popStack(); // empty iterator
        popStack(); // object
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
    }

    /**
     * Skips the next name or value and marks its path entry with a placeholder.
     */
    @Override
    public void skipValue(){
        if (peek() == JsonToken.NAME){
            nextName();
            pathNames[stackSize - 2] = StringDecoder.L.a(17113);
        } else{
            popStack();
            if (stackSize > 0){
                pathNames[stackSize - 1] = StringDecoder.L.a(17113);
            }
        }
        if (stackSize > 0){
            pathIndices[stackSize - 1]++;
        }
    }

    @Override
    public String getPath(){
        StringBuilder result = new StringBuilder().append('$');
        for (int i = 0; i < stackSize; i++){
            Object element = stack[i];
            if (element instanceof JsonArray){
                if ((i + 1) < stackSize && stack[i + 1] instanceof Iterator){
                    result.append('[').append(pathIndices[i + 1]).append(']');
                }
                i++;
            } else if (element instanceof JsonObject){
                // append the name only if the object is followed by its iterator
                if ((i + 1) < stackSize && stack[i + 1] instanceof Iterator){
                    result.append('.');
                    String name = pathNames[i + 1];
                    if (name != null){
                        result.append(name);
                    }
                }
                i++;
            }
        }
        return result.toString();
    }

    /**
     * Returns the next value as a tree element and skips it.
     *
     * @throws IllegalStateException if the next token is a name or the end of
     *     an array, object or document.
     */
    JsonElement nextTreeElement(){
        JsonToken token = peek();
        if (token == JsonToken.NAME || token == JsonToken.END_ARRAY || token == JsonToken.END_OBJECT
            || token == JsonToken.END_DOCUMENT){
            throw new IllegalStateException(
                StringDecoder.L.a(17114) + token + StringDecoder.L.a(17115));
        }
        JsonElement result = (JsonElement) peekStack();
        skipValue();
        return result;
    }

    public void readEntryAsKeyValue(){
        expectToken(JsonToken.NAME);
        Map.Entry<String, Object> entry = ((Iterator<Map.Entry<String, Object>>) peekStack())
            .next();
        pushStack(entry.getValue());
        pushStack(new JsonPrimitive(entry.getKey()));
    }

    @Override
    public String toString(){
        return TreeJsonReader.class.getSimpleName() + describeLocation();
    }

}
