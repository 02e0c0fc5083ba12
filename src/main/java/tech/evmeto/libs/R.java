// The project's own libs module (tech.evmeto.libs), written from its callers: its styleable for NineImageLayout, pointing at the app's attr.
package tech.evmeto.libs;

/**
 * The only resource id the app reads from this module: the NineImageLayout styleable, whose
 * single attribute (index 0, a boolean) says whether a lone image fills the full width. The
 * attribute itself is declared in the app's res/values/attrs.xml.
 */
public final class R {

    private R() {
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] NineImageLayout = {
                tech.evmeto.kuril.R.attr.isOneImageMatchParent
        };
    }
}
