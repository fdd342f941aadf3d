/*
 * A compiled regular expression; matches tells whether a whole text fits it. PinActivity keeps
 * the printable-text pattern for scanned bridge lines in one, MainActivity its file-name patterns.
 */
package unnamed;

import java.util.regex.Pattern;

public final class Lock {
    public final Pattern pattern;

    public Lock(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }
}
