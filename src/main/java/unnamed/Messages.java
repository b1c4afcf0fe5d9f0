/*
 * Flutter platform-channel bindings for getting and setting an enabled flag. ApiCodec tags the two
 * message classes with type bytes 128 and 129 and sends each one as a map of its single Boolean
 * field. EnabledApi.setUp registers two BasicMessageChannels that decode each incoming message,
 * call the host implementation, and always reply with a map. That map carries either a result
 * entry or an error map built by buildErrorMap.
 */
package unnamed;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Messages {

  static Map toErrorMap(Throwable exception) {
    return buildErrorMap(exception);
  }

  /**
   * Always has three entries: the exception's toString, its simple class name, and a third key
   * whose value is null.
   */
  private static Map buildErrorMap(Throwable exception) {
    Map errorMap = new HashMap();
    errorMap.put(StringLookup.a(15413), exception.toString());
    errorMap.put(StringLookup.a(15414), exception.getClass().getSimpleName());
    errorMap.put(StringLookup.a(15415), null);
    return errorMap;
  }

  public static class ToggleRequest {

    private Boolean enabled;

    public Boolean getEnabled() {
      return enabled;
    }

    Map toMap() {
      Map toMapResult = new HashMap();
      toMapResult.put(StringLookup.a(9831), enabled);
      return toMapResult;
    }

    /**
     * A missing key gives a null enabled value. A non-Boolean value throws ClassCastException at
     * the cast.
     */
    static ToggleRequest fromMap(Map map) {
      ToggleRequest fromMapResult = new ToggleRequest();
      Object enabled = map.get(StringLookup.a(9831));
      fromMapResult.enabled = (Boolean) enabled;
      return fromMapResult;
    }
  }

  public static class EnabledResult {

    private Boolean enabled;

    public void setEnabled(Boolean setterArg) {
      this.enabled = setterArg;
    }

    Map toMap() {
      Map toMapResult = new HashMap();
      toMapResult.put(StringLookup.a(9339), enabled);
      return toMapResult;
    }

    static EnabledResult fromMap(Map map) {
      EnabledResult fromMapResult = new EnabledResult();
      Object enabled = map.get(StringLookup.a(9339));
      fromMapResult.enabled = (Boolean) enabled;
      return fromMapResult;
    }
  }

  private static class ApiCodec extends StandardMessageCodec {
    public static final ApiCodec INSTANCE = new ApiCodec();

    private ApiCodec() {}

    /**
     * Byte 128 decodes the following value as an EnabledResult map and 129 as a ToggleRequest map.
     * Every other tag goes to the standard codec.
     */
    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          return EnabledResult.fromMap((Map) readValue(buffer));

        case (byte) 129:
          return ToggleRequest.fromMap((Map) readValue(buffer));

        default:
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      if (value instanceof EnabledResult) {
        stream.write(128);
        writeValue(stream, ((EnabledResult) value).toMap());
      } else if (value instanceof ToggleRequest) {
        stream.write(129);
        writeValue(stream, ((ToggleRequest) value).toMap());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Handler of messages arriving on the enabled-state channels. */
  public interface EnabledApi {

    /** The codec used by EnabledApi. */
    static MessageCodec getCodec() {
      return ApiCodec.INSTANCE;
    }

    /** Sets up an instance of `EnabledApi` to handle messages through the `binaryMessenger`. */
    static void setUp(BinaryMessenger binaryMessenger, EnabledApi api) {
      {
        // Channel that receives a ToggleRequest and passes it to setState. The reply holds a null
        // result on success.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, StringLookup.a(9539), getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                Map wrapped = new HashMap();
                try {
                  // Expects an ArrayList whose first element is the request. A wrong message type,
                  // an empty list or a null element each throws, and the exception ends up in the
                  // error map.
                  ToggleRequest requestArg = (ToggleRequest) ((ArrayList) message).get(0);
                  if (requestArg == null) {
                    throw new NullPointerException(StringLookup.a(9542));
                  }
                  api.setState(requestArg);
                  wrapped.put(StringLookup.a(9541), null);
                } catch (Error | RuntimeException exception) {
                  wrapped.put(StringLookup.a(9543), Messages.toErrorMap(exception));
                }
                reply.reply(wrapped);
              });
        } else {
          // A null api removes any handler already registered on the channel.
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, StringLookup.a(9540), getCodec());
        if (api != null) {
          channel.setMessageHandler(
              (message, reply) -> {
                Map wrapped = new HashMap();
                try {
                  EnabledResult output = api.isEnabled();
                  wrapped.put(StringLookup.a(9537), output);
                } catch (Error | RuntimeException exception) {
                  wrapped.put(StringLookup.a(9538), Messages.toErrorMap(exception));
                }
                reply.reply(wrapped);
              });
        } else {
          channel.setMessageHandler(null);
        }
      }
    }

    void setState(ToggleRequest arg) throws HostApiException;

    EnabledResult isEnabled() throws HostApiException;
  }
}
