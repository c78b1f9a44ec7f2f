package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.ui.BillingActivity2;
import app.settings.AppDialog;
import app.settings.BaseActivity;
import app.settings.BasePreferenceFragment;
import app.settings.DismissListener;
import app.settings.Translations;

import app.util.TextBuilder;

import app.widget.CardLayout;
import app.widget.NotificationHelper;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import q0.m_2;

import yuh.yuh.finelock.D;
import yuh.yuh.finelock.R;
import yuh.yuh.finelock.abst.BaseCFUWorker;
import yuh.yuh.finelock.preference.LanguagePreference;
import yuh.yuh.finelock.preference.SelectionPreference;
import yuh.yuh.finelock.work.CFUWorker;

@SuppressLint("ResourceType")
public class SettingsFragment extends BasePreferenceFragment implements Preference.d_2, Preference.e_2 {

    public static final int DEFAULT_MODE = 0;

    @Override
    public View E(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout l = (LinearLayout) super.E(inflater, container, savedInstanceState);
        CardLayout cl = (CardLayout) l.getChildAt(0);
        cl.setTitle(Translations.getTranslation("a001"));
        cl.setAction(R.drawable.ic_help, new DismissListener(this));
        return l;
    }

    @Override
    public boolean d(androidx.preference.Preference preference) {
        BillingActivity2 activity = (BillingActivity2) g0();
        String key = preference.l;
        Intent intent = activity.getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        switch (key) {
            case "B0":
                String title= Translations.getTranslation("sb01");
                String msg1 = Translations.getTranslation("sb03_01");
                String msg2 = Translations.getTranslation("sb04");
                String msg3 = Translations.getTranslation("sb05");
                StringBuilder s= new StringBuilder(msg1).append("\n\n").append(msg2);
                AppDialog.show(activity, title, s, msg3, new DismissListener(activity));
                break;
            case "B1":
                preference.a.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
                NotificationHelper.show((BaseActivity) preference.a, Translations.getTranslation("sb26_02"), 0,false);
                break;
            case "B10":
                String uri2= BaseActivity.decodeString("");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri2));
                e0(intent);
                break;
            case "C0":
                String uri= TextBuilder.create("market://details?id=").append(preference.a.getPackageName()).toString();
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                e0(intent);
                break;
            case "D1":
                intent = new Intent(preference.a, D.class);
                e0(intent);
                break;
            case "00":
                String beyond = bundle == null? null:bundle.getString("Beyond");
                String uri1= BaseActivity.decodeString("");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(beyond == null || beyond.length() == 0? uri1 : BaseActivity.decodeString("")+beyond));
                e0(intent);
                break;
            case "01":
                String uri3 = BaseActivity.decodeString("");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri3));
                e0(intent);
                SharedPreferences sp = null;
                if (preference.b_4 != null) {
                    preference.i();
                    sp = preference.b_4.c();
                }
                sp.edit().putInt(key, bundle == null ? 0 : bundle.getInt("Star")).apply();
                break;
        }
        return true;
    }

    @Override
    public Preference newPreference(Context context, String key, CharSequence title, CharSequence summary, boolean fullSpan) {
        Preference preference = super.newPreference(context, key, title, summary,fullSpan);
        preference.f = this;
        return preference;
    }

    @Override
    public RecyclerView.e_2 l0(PreferenceScreen preferenceScreen) {
        return new PreferenceListAdapter(this, preferenceScreen);
    }

    @Override
    public void m0(Bundle savedInstanceState, String rootKey) {
        BillingActivity2 activity = (BillingActivity2) g0();
        Intent intent = activity.getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        String beyond = bundle == null? null : bundle.getString("Beyond",null);
        boolean mode = bundle != null && bundle.getBoolean("Dream", false);
        boolean newInfo = bundle != null && bundle.getInt("Star", 0) > activity.getPrefs().getInt("01", 0);
        int v = -1 ;
        if (beyond !=null ) v = beyond.length() == 0? 0: 1;
        String title1=Translations.getTranslation(v ==-1? "sa01": v ==0? "sa05": "sa03");
        String msg1 = Translations.getTranslation(v ==-1? "sa02": v ==0? "sa06": "sa04");
        String title20= Translations.getTranslation(mode ? "sb20":"sb01");
        String title3= Translations.getTranslation("sc11");
        String msg4= Translations.getTranslation("sc12");
        PreferenceScreen preferenceScreen = new PreferenceScreen(activity, null);
        preferenceScreen.q(S);
        preferenceScreen.C("PFS");
        // Install the new screen as the manager's root and schedule binding if it changed
        PreferenceGroup current = S.e;
        if (preferenceScreen != current) {
            if (current != null) {
                current.t();
            }
            S.e = preferenceScreen;
            U = true;
            if (V && !W.hasMessages(1)) {
                W.obtainMessage(1).sendToTarget();
            }
        }
        PreferenceGroup preferenceCategory = newCategory(activity, "0", Translations.getTranslation("a000"));
        PreferenceGroup preferenceCategory2 = newCategory(activity, "A", Translations.getTranslation("sa00"));
        PreferenceCategory preferenceCategory3 = newCategory(activity, "B", title20);
        PreferenceGroup preferenceCategory4;
        preferenceCategory4 = newCategory(activity, "D",Translations.getTranslation("sb30"));
        PreferenceGroup preferenceCategory5 = newCategory(activity, "C", Translations.getTranslation("sc00"));
        preferenceScreen.I(preferenceCategory);
        preferenceScreen.I(preferenceCategory2);
        preferenceScreen.I(preferenceCategory3);
        if (mode) preferenceScreen.I(preferenceCategory4);
        preferenceScreen.I(preferenceCategory5);
        Preference update = super.newPreference(activity, "00", title1, msg1, v != 0);
        update.f = this;
        Preference about = super.newPreference(activity, "01", title3, msg4,newInfo);
        about.f = this;
        preferenceCategory.I(update);
        preferenceCategory.I(about);
        StringBuilder builder = new StringBuilder().append(Translations.getTranslation("a009")).append("   \u2690");
        LanguagePreference language = new LanguagePreference(activity);
        language.C("L0");
        language.E(builder);
        language.e = this;
        Preference theme = super.newSelectionPreference(activity,"A0", Translations.getTranslation("sa07"),
                Arrays.asList(Translations.getTranslation("sa09"),Translations.getTranslation("sa10"),
                Translations.getTranslation("sa41"),Translations.getTranslation("sa42"),
                Translations.getTranslation("sa21"),Translations.getTranslation("sa30")),
                Arrays.asList( Translations.getTranslation("sa09"), Translations.getTranslation("sa10"),
                Translations.getTranslation("sa41"), Translations.getTranslation("sa42"),
                Translations.getTranslation("sa21"), Translations.getTranslation("sa30")), 0);
        theme.e = this;
        List<CharSequence> ml = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE ?
                Arrays.asList(Translations.getTranslation("sa23"),Translations.getTranslation("sa24"),
                Translations.getTranslation("sa25"),Translations.getTranslation("sa26"),Translations.getTranslation("sa27"),Translations.getTranslation
                ("sa28"),Translations.getTranslation("sa37"),Translations.getTranslation("sa38"),Translations.getTranslation("sa39"),
                        Translations.getTranslation("sa40")):
                BaseActivity.hasSecondaryLayout(activity)? Arrays.asList(Translations.getTranslation("sa23"),Translations.getTranslation("sa24"),
                Translations.getTranslation("sa25"),Translations.getTranslation("sa26"),Translations.getTranslation("sa27"),
                Translations.getTranslation("sa28"),Translations.getTranslation("sa37"),Translations.getTranslation("sa38")):
                Arrays.asList(Translations.getTranslation("sa23"),Translations.getTranslation("sa24"),
                        Translations.getTranslation("sa25"),Translations.getTranslation("sa26"),Translations.getTranslation("sa27"),
                        Translations.getTranslation("sa28"));
        SelectionPreference layout = super.newSelectionPreference(activity,"AD",
                Translations.getTranslation(BaseActivity.hasSecondaryLayout(activity)?"sa22_01":"sa22"),
                ml,ml,0);
        layout.e = this;
        List<CharSequence> o = Arrays.asList(Translations.getTranslation("sa15"),Translations.getTranslation("sa16"),
        Translations.getTranslation("sa17"),Translations.getTranslation("sa29"));
        Preference fontsize = super.newSelectionPreference(activity,"AB", Translations.getTranslation("sa14"),o,o,(q().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 0:2);
        fontsize.e = this;
        List<CharSequence> p = Arrays.asList(Translations.getTranslation("sa34"),Translations.getTranslation("sa35"),
                Translations.getTranslation("sa36"));
        Preference others = super.newSelectionPreference(activity,"AF", Translations.getTranslation("sa33"),
                p,p,2);
        others.e = this;
        createSwitch(activity, "AC",Translations.getTranslation("sa19"),
                Translations.getTranslation("sa20"), true);
        Preference ror = createSwitch(activity, "AE",Translations.getTranslation("sa31"),
                Translations.getTranslation("sa32"), false);
        Preference pin = createSwitch(activity, "AH",Translations.getTranslation("sa43"),
                Translations.getTranslation("sa44"),
                true);
        preferenceCategory2.I(language);
        preferenceCategory2.I(theme);
        preferenceCategory2.I(layout);
        if (BaseActivity.hasSecondaryLayout(activity)) {
            Preference sp = super.newSelectionPreference(activity,"AG", Translations.getTranslation("sa22_02"),
                    ml,ml,S.c().getInt(layout.l, layout.selectedIndex));
            sp.e = this;
            preferenceCategory2.I(sp);
        }
        preferenceCategory2.I(fontsize);
        preferenceCategory2.I(others);
        preferenceCategory2.I(ror);
        preferenceCategory2.I(pin);
        String[] packages = new String[]{"Y2MubWFka2l0ZS5mcmVlZG9t",
                "Y29tLmFuZHJvaWQudmVuZGluZy5iaWxsaW5nLkluQXBwQmlsbGluZ1NlcnZpY2UuTE9DSw==",
                "Y29tLmFuZHJvaWQudmVuZGluZy5iaWxsaW5nLkluQXBwQmlsbGluZ1NlcnZpY2UuQ09JTi5MdWNreUFwcA==",
                "Y29tLmFuZHJvaWQudmVuZGluZy5iaWxsaW5nLmluYXBwYmlsbGluZ3NlcnZpY2UuY2xvbg==",
                "Y29tLmx1Y2t5LnBhdGNoZXI=",
                "Y29tLmR2Lm1hcmtldG1vZC5pbnN0YWxsZXI=",
                "YXBwcy56aGFzaWswMDcuaGFjaw==",
                "Y29tLmFwcHNhcmEuYXBw",
                "cnUuYWFhYWFhYWcuaW5zdGFsbGVy",
                "Y29tLmxlby5wbGF5Y2FyZA==",
                "b3JnLmNyZWVwbGF5cy5oYWNr"};
        // Category "B" is removed when any of the listed packages is installed
        PackageManager pm = k().getPackageManager();
        boolean packageFound = false;
        for (int i = 0;i<11;i++){
            String pkg = new String(Base64.getDecoder().decode(packages[i]));
            try {
                if (pm.getPackageInfo(pkg, 0) != null) {
                    packageFound = true;
                    break;
                }
            } catch (Exception ignored) {}
        }
        if (packageFound) {
            synchronized (preferenceScreen) {
                preferenceCategory3.H();
                if (preferenceCategory3.I == preferenceScreen) preferenceCategory3.I = null;
                if (preferenceScreen.P.remove(preferenceCategory3)) {
                    String key = preferenceCategory3.l;
                    if (key != null) {
                        preferenceScreen.N.put(key, preferenceCategory3.c_4);
                        preferenceScreen.O.removeCallbacks(preferenceScreen.U);
                        preferenceScreen.O.post(preferenceScreen.U);
                    }
                    if (preferenceScreen.S) preferenceCategory3.t();
                }
            }
            preferenceScreen.o();
        } else  if (mode) {
            Preference autoTheme = createSwitch(activity,"B2", Translations.getTranslation("sb27"),
                    Translations.getTranslation("sb28"), false);
            Preference cfu = createSwitchPreference(activity,"B3", Translations.getTranslation("sb47"),
                    Translations.getTranslation("sb48"),
                    Translations.getTranslation("sb49")
                    ,false);
            Preference hotword=createSwitchPreference(activity,"B4", Translations.getTranslation("sb52"),
                    Translations.getTranslation("sb53"),
                    Translations.getTranslation("sb54")
                    ,false);

            Preference install = super.newPreference(activity,"B1", Translations.getTranslation("sb21_01"),
                    Translations.getTranslation("sb26_01"),false);
            install.f = this;

            preferenceCategory3.I(autoTheme);
            preferenceCategory3.I(cfu);
            preferenceCategory3.I(hotword);
            preferenceCategory3.I(install);
        } else {
            Preference removed= newPlainPreference(activity,"B0", Translations.getTranslation("sb01"), Translations.getTranslation("sb02"));
            preferenceCategory3.I(removed);
        }

        if (mode) {
            Preference about1 = newPlainPreference(activity,"D1", Translations.getTranslation("sb30"),Translations.getTranslation("sb31"));
            Preference useAh = createSwitch(activity,"D2",Translations.getTranslation("d001"),
                    Translations.getTranslation("d002"), activity.getPrefs().getBoolean("B5",false));
            Preference duressMode = createSwitch(activity,"D3", Translations.getTranslation("d005"),
                    Translations.getTranslation("d008"), activity.getPrefs().getBoolean("B6",false));
            Preference walls = newPlainPreference(activity,"B10",Translations.getTranslation("sb50"),Translations.getTranslation("sb51"));
            preferenceCategory4.I(about1);
            preferenceCategory4.I(useAh);
            preferenceCategory4.I(duressMode);
            preferenceCategory4.I(walls);
        }
        Preference about2 = newPlainPreference(activity, "C0", String.format(Locale.getDefault(), "%s %s(%d).",
                BaseActivity.decodeString(""), "1.2.03", 58),
                BaseActivity.decodeString(""));
        preferenceCategory5.I(about2);
    }

    public SwitchPreference createSwitchPreference(Context context, String key, CharSequence title, CharSequence summary,
                                       CharSequence summaryOff, boolean chk) {
        SwitchPreference switchPreference = new SwitchPreference(context, null);
        switchPreference.t = chk;
        switchPreference.C(key);
        switchPreference.E = R.layout.pref;
        switchPreference.E(title);
        switchPreference.P = summary;
        if (!switchPreference.N) {
            switchPreference.m();
        }
        switchPreference.O = summaryOff;
        if (switchPreference.N) {
            switchPreference.m();
        }
        switchPreference.e = this;
        return switchPreference;
    }

    public SwitchPreference createSwitch(Context context, String key, CharSequence title, CharSequence summary, boolean chk) {
        SwitchPreference switchPreference = new SwitchPreference(context, null);
        switchPreference.t = chk;
        switchPreference.C(key);
        switchPreference.E = R.layout.pref;
        switchPreference.E(title);
        switchPreference.D(summary);
        switchPreference.e = this;
        return switchPreference;
    }

    public boolean p0(androidx.preference.Preference preference, Object newValue) {
        Context context = preference.a;
        switch (preference.l) {
            case "L0":
            case "A0":
                g0().recreate();
                break;
            case "B2":
                boolean chk = (boolean) newValue;

                if (chk) {
                    Class<CFUWorker> clazz = CFUWorker.class;
                    long interval = BaseCFUWorker.intervalDays;
                    TimeUnit unit = BaseCFUWorker.intervalUnit;
                    m_2.a_2 goRequest =
                            new q0.j_2.a_2(clazz, interval, unit);
                    q0.a_2.a_3 constraintsBuilder = new q0.a_2.a_3();
                    constraintsBuilder.a = androidx.work.d_2.CONNECTED;
                    constraintsBuilder.b = true;
                    q0.a_2 constraints = new q0.a_2(constraintsBuilder);
                    goRequest.b.j = constraints;
                    goRequest.c.add("CFU");
                    q0.j_2 npRequest = (q0.j_2) goRequest.a();
                    r0.j_2.b(context).a(npRequest);
                }
                else {
                    r0.j_2 workManager = r0.j_2.b(context);
                    a1.b_2 cancelTask = new a1.b_2(workManager, "CFU");
                    ((c1.b_2) workManager.d).a.execute(cancelTask);
                }
                break;
        }
        return true;
    }

    @Override
    public void D(Bundle bundle) {
        super.D(bundle);
    }

    @Override
    public void G() {
        super.G();
    }

}
