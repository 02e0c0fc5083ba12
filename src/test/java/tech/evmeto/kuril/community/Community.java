package tech.evmeto.kuril.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;

/** What the community tests do on screen: open the community tab, tap tabs, read texts, pull to refresh. */
public final class Community {
    private Community() {}

    /** Starts the app, logs the seed user 1001 in if asked, and taps the community tab of the bottom bar. */
    static FragmentActivity open(boolean login) {
        // The event bus lives as long as the test process: start, as a new app process does, without the
        // sticky tab positions that an earlier test's trade home or board left on it.
        try {
            Field bus = LiveEventBusCore.class.getDeclaredField("bus");
            bus.setAccessible(true);
            ((Map<?, ?>) bus.get(LiveEventBusCore.get())).keySet().removeAll(List.of("trade_tab_position", "community_tab_position"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FragmentActivity main = (FragmentActivity) Host.launch().get();
        // As a person does, wait until the start tab (the trade home) shows its pages before going on.
        for (int i = 0; i < 40 && ((ViewPager) main.findViewById(R.id.trade_vp)).getAdapter() == null; i++) Host.settle();
        if (login) Session.login(main, "13800000001");
        main.findViewById(R.id.nav_view).findViewById(R.id.navigation_topic_list).performClick();
        Host.settle();
        return main;
    }

    /** Taps the tab with this title in a tab strip. */
    static void tapTab(View strip, String title) {
        TextView tab = textView(strip, title);
        if (tab == null) throw new AssertionError("no tab " + title + " in " + Host.texts(strip));
        tab.performClick();
        Host.settle();
    }

    /** The first text view under a view with exactly this text, shown or not (the board drawer's grid does not count as shown here). */
    static TextView textView(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The first fragment of this class (at any depth) that matches. */
    public static <T extends Fragment> T fragment(FragmentActivity main, Class<T> c, Predicate<T> p) {
        T f = find(main.getSupportFragmentManager(), c, p);
        if (f == null) throw new AssertionError("no " + c.getSimpleName());
        return f;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> c, Predicate<T> p) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f) && p.test(c.cast(f))) return c.cast(f);
            if (f.getHost() != null) {
                T t = find(f.getChildFragmentManager(), c, p);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** A pull-down on a SwipeRefreshLayout: it shows the spinner and calls the listener the screen set. */
    static void pull(SwipeRefreshLayout layout) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Host.settle();
    }
}
