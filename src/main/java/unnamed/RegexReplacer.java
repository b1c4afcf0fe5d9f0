/*
 * Wraps one compiled regex Pattern and replaces every match in an input. Checks validates each
 * parameter and each returned value.
 */
package unnamed;

import java.io.Serializable;
import java.util.regex.Pattern;

public final class RegexReplacer implements Serializable {

    public static final Companion Companion = new Companion(null);

    /**
     * Instance that is holding compiled regex pattern
     */
    private final Pattern pattern;

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public RegexReplacer(Pattern pattern) {
        Checks.checkParameter(pattern, StringLookup.a(16653));
        this.pattern = pattern;
    }

    /**
     * Compiles the string first. An invalid regex throws PatternSyntaxException before the main
     * constructor runs.
     */
    public RegexReplacer(String pattern) {
        this(compilePattern(pattern));
    }

    private static Pattern compilePattern(String regex) {
        Checks.checkParameter(regex, StringLookup.a(16651));
        Pattern pattern = Pattern.compile(regex);
        Checks.checkValue(pattern, StringLookup.a(16652));
        return pattern;
    }

    public final String replace(CharSequence input, String replacement) {
        Checks.checkParameter(input, StringLookup.a(16654));
        Checks.checkParameter(replacement, StringLookup.a(16655));
        // replaceAll treats $ group references and backslashes in the replacement as special. An
        // input with no matches comes back unchanged.
        String replaced = this.pattern.matcher(input).replaceAll(replacement);
        Checks.checkValue(replaced, StringLookup.a(16656));
        return replaced;
    }

    @Override
    public String toString() {
        // Returns the pattern's source text.
        String patternStr = this.pattern.toString();
        Checks.checkValue(patternStr, StringLookup.a(16657));
        return patternStr;
    }
}
