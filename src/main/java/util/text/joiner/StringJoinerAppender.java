/*
 * Static helper that adds one value to a StringJoiner and returns that same joiner.
 */
package util.text.joiner;

import java.util.StringJoiner;

public abstract class StringJoinerAppender {
    public static StringJoiner append(StringJoiner joiner, CharSequence value) {
        return joiner.add(value);
    }
}
