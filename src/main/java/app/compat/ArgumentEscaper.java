package app.compat;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.text.StringsKt;

/**
 * An object that joins command line arguments into one escaped string.
 */
public final class ArgumentEscaper {

    /**
     * Join the arguments with spaces, escaping spaces, quotes and backslashes with a backslash.
     *
     * @return escaped arguments, or an empty string for null
     */
    public String escape(Iterable<String> args) {
        // An empty iterable also yields an empty string.
        if (args == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Arguments are joined by one unescaped space, so escaped spaces stay inside an argument:
        // ["a b", "x"] gives "a\ b x".
        for (String arg : args) {
            if (result.length() > 0) {
                result.append(' ');
            }
            // collect the characters of the argument by index
            Iterable indices = StringsKt.getIndices(arg);
            ArrayList<Character> chars = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
            Iterator iterator = indices.iterator();
            // Each index from the iterator selects one character of arg, in iteration order.
            while (iterator.hasNext()) {
                chars.add(arg.charAt(((IntIterator) iterator).nextInt()));
            }
            for (Character ch : chars) {
                // Each of these four characters gets one backslash in front of it.
                if (ch == ' ' || ch == '"' || ch == '\'' || ch == '\\') {
                    result.append('\\');
                }
                result.append(ch);
            }
        }
        return result.toString();
    }

    public static final ArgumentEscaper INSTANCE = new ArgumentEscaper();
}
