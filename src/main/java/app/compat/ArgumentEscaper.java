package app.compat;

import java.util.ArrayList;
import java.util.Iterator;

import r4s.dDh.I4C35;
import r4s.dDh.o8X;
import r4s.dHze.JXf;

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
            Iterable indices = JXf.sOk8(arg);
            ArrayList<Character> chars = new ArrayList<>(I4C35.WLw62(indices, 10));
            Iterator iterator = indices.iterator();
            // Each index from the iterator selects one character of arg, in iteration order.
            while (iterator.hasNext()) {
                chars.add(arg.charAt(((o8X) iterator).nextInt()));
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
