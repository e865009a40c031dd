/*
 * Static factory that builds a StringJoiner from a delimiter, prefix and suffix; StringJoiner
 * rejects null for any of them.
 */
package util.text.joiner;

import java.util.StringJoiner;

public abstract class StringJoinerFactory {
    public static StringJoiner create(CharSequence delimiter, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
