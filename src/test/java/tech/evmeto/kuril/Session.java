package tech.evmeto.kuril;

import android.app.Activity;
import android.widget.EditText;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** Logs a seed user in the way a person does: the /login route, the phone, the SMS code the app fills in, login. */
public final class Session {
    private Session() {}

    public static void login(Activity main, String phone) {
        KurilRouter.INSTANCE.navigate("/login", null, null);
        Host.settle();
        ((EditText) main.findViewById(R.id.login_phone_et)).setText(phone);
        main.findViewById(R.id.login_verify_code_tv).performClick();
        Host.settle();
        main.findViewById(R.id.login).performClick();
        Host.settle();
    }
}
