/*
 * Fragment subclass with no members of its own.
 */
package dictionary.english.freeapptck.utils;

public class BaseDialog extends androidx.fragment.app.Fragment {
}
