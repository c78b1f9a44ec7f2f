package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import yuh.yuh.finelock.D;
import yuh.yuh.finelock.R;
import yuh.yuh.finelock.abst.BaseCFUWorker;
import yuh.yuh.finelock.preference.LanguagePreference;
import yuh.yuh.finelock.preference.SelectionPreference;
import yuh.yuh.finelock.work.CFUWorker;

@SuppressLint("ResourceType")
public class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public static final int DEFAULT_MODE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        CardLayout header = (CardLayout) root.getChildAt(0);
        header.setTitle(Translations.getTranslation("a001"));
        header.addItem(R.drawable.ic_help, new DismissListener(this));
        return root;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        BillingActivity2 activity = (BillingActivity2) requireActivity();
        String key = preference.getKey();
        Intent intent = activity.getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        switch (key) {
            case "B0":
                String title= Translations.getTranslation("sb01");
                String msg1 = Translations.getTranslation("sb03_01");
                String msg2 = Translations.getTranslation("sb04");
                String msg3 = Translations.getTranslation("sb05");
                StringBuilder s= new StringBuilder(msg1).append("\n\n").append(msg2);
                AppDialog.showSimpleDialog(activity, title, s, msg3, new DismissListener(activity));
                break;
            case "B1":
                preference.getContext().getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
                NotificationHelper.show((BaseActivity) preference.getContext(), Translations.getTranslation("sb26_02"), Toast.LENGTH_SHORT,false);
                break;
            case "B10":
                String uri2= BaseActivity.decodeBase64("");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri2));
                startActivity(intent);
                break;
            case "C0":
                String uri= TextBuilder.of("market://details?id=").append(preference.getContext().getPackageName()).toString();
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
                break;
            case "D1":
                intent = new Intent(preference.getContext(), D.class);
                startActivity(intent);
                break;
            case "00":
                String beyond = bundle == null? null:bundle.getString("Beyond");
                String uri1= BaseActivity.decodeBase64("");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(beyond == null || beyond.length() == 0? uri1 : BaseActivity.decodeBase64("")+beyond));
                startActivity(intent);
                break;
            case "01":
                String uri3 = BaseActivity.decodeBase64("");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri3));
                startActivity(intent);
                preference.getSharedPreferences().edit().putInt(key, bundle == null ? 0 : bundle.getInt("Star")).apply();
                break;
        }
        return true;
    }

    @Override
    public Preference newPreference(Context context, String key, CharSequence title, CharSequence summary, boolean fullSpan) {
        Preference preference = super.newPreference(context, key, title, summary,fullSpan);
        preference.setOnPreferenceClickListener(this);
        return preference;
    }

    @Override
    public RecyclerView.Adapter createAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceListAdapter(this, preferenceScreen);
    }

    @Override
    public void createPreferences(Bundle savedInstanceState, String rootKey) {
        BillingActivity2 activity = (BillingActivity2) requireActivity();
        Intent intent = activity.getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        String beyond = bundle == null? null : bundle.getString("Beyond",null);
        boolean dream = bundle != null && bundle.getBoolean("Dream", false);
        boolean newInfo = bundle != null && bundle.getInt("Star", 0) > activity.getPreferences().getInt("01", 0);
        int updateState = -1 ;
        if (beyond !=null ) updateState = beyond.length() == 0? 0: 1;
        String updateTitle=Translations.getTranslation(updateState ==-1? "sa01": updateState ==0? "sa05": "sa03");
        String updateSummary = Translations.getTranslation(updateState ==-1? "sa02": updateState ==0? "sa06": "sa04");
        String title20= Translations.getTranslation(dream ? "sb20":"sb01");
        String aboutTitle= Translations.getTranslation("sc11");
        String aboutSummary= Translations.getTranslation("sc12");
        PreferenceScreen preferenceScreen = preferenceManager.createPreferenceScreen(activity);
        preferenceScreen.setKey("PFS");
        // Install the new screen as the manager's root and schedule binding if it changed
        PreferenceGroup current = preferenceManager.getPreferenceScreen();
        if (preferenceScreen != current) {
            if (current != null) {
                current.onDetached();
            }
            preferenceManager.setPreferences(preferenceScreen);
            havePreferences = true;
            if (viewCreated && !handler.hasMessages(1)) {
                handler.obtainMessage(1).sendToTarget();
            }
        }
        PreferenceGroup preferenceCategory = newCategory(activity, "0", Translations.getTranslation("a000"));
        PreferenceGroup preferenceCategory2 = newCategory(activity, "A", Translations.getTranslation("sa00"));
        PreferenceCategory preferenceCategory3 = newCategory(activity, "B", title20);
        PreferenceGroup preferenceCategory4;
        preferenceCategory4 = newCategory(activity, "D",Translations.getTranslation("sb30"));
        PreferenceGroup preferenceCategory5 = newCategory(activity, "C", Translations.getTranslation("sc00"));
        preferenceScreen.addPreference(preferenceCategory);
        preferenceScreen.addPreference(preferenceCategory2);
        preferenceScreen.addPreference(preferenceCategory3);
        if (dream) preferenceScreen.addPreference(preferenceCategory4);
        preferenceScreen.addPreference(preferenceCategory5);
        Preference update = super.newPreference(activity, "00", updateTitle, updateSummary, updateState != 0);
        update.setOnPreferenceClickListener(this);
        Preference about = super.newPreference(activity, "01", aboutTitle, aboutSummary,newInfo);
        about.setOnPreferenceClickListener(this);
        preferenceCategory.addPreference(update);
        preferenceCategory.addPreference(about);
        StringBuilder builder = new StringBuilder().append(Translations.getTranslation("a009")).append("   \u2690");
        LanguagePreference language = new LanguagePreference(activity);
        language.setKey("L0");
        language.setTitle(builder);
        language.setOnPreferenceChangeListener(this);
        Preference theme = super.newSelectionPreference(activity,"A0", Translations.getTranslation("sa07"),
                Arrays.asList(Translations.getTranslation("sa09"),Translations.getTranslation("sa10"),
                Translations.getTranslation("sa41"),Translations.getTranslation("sa42"),
                Translations.getTranslation("sa21"),Translations.getTranslation("sa30")),
                Arrays.asList( Translations.getTranslation("sa09"), Translations.getTranslation("sa10"),
                Translations.getTranslation("sa41"), Translations.getTranslation("sa42"),
                Translations.getTranslation("sa21"), Translations.getTranslation("sa30")), 0);
        theme.setOnPreferenceChangeListener(this);
        List<CharSequence> layoutOptions = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE ?
                Arrays.asList(Translations.getTranslation("sa23"),Translations.getTranslation("sa24"),
                Translations.getTranslation("sa25"),Translations.getTranslation("sa26"),Translations.getTranslation("sa27"),Translations.getTranslation
                ("sa28"),Translations.getTranslation("sa37"),Translations.getTranslation("sa38"),Translations.getTranslation("sa39"),
                        Translations.getTranslation("sa40")):
                BaseActivity.isTablet(activity)? Arrays.asList(Translations.getTranslation("sa23"),Translations.getTranslation("sa24"),
                Translations.getTranslation("sa25"),Translations.getTranslation("sa26"),Translations.getTranslation("sa27"),
                Translations.getTranslation("sa28"),Translations.getTranslation("sa37"),Translations.getTranslation("sa38")):
                Arrays.asList(Translations.getTranslation("sa23"),Translations.getTranslation("sa24"),
                        Translations.getTranslation("sa25"),Translations.getTranslation("sa26"),Translations.getTranslation("sa27"),
                        Translations.getTranslation("sa28"));
        SelectionPreference layout = super.newSelectionPreference(activity,"AD",
                Translations.getTranslation(BaseActivity.isTablet(activity)?"sa22_01":"sa22"),
                layoutOptions,layoutOptions,0);
        layout.setOnPreferenceChangeListener(this);
        List<CharSequence> fontSizeOptions = Arrays.asList(Translations.getTranslation("sa15"),Translations.getTranslation("sa16"),
        Translations.getTranslation("sa17"),Translations.getTranslation("sa29"));
        Preference fontsize = super.newSelectionPreference(activity,"AB", Translations.getTranslation("sa14"),fontSizeOptions,fontSizeOptions,(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 0:2);
        fontsize.setOnPreferenceChangeListener(this);
        List<CharSequence> otherOptions = Arrays.asList(Translations.getTranslation("sa34"),Translations.getTranslation("sa35"),
                Translations.getTranslation("sa36"));
        Preference others = super.newSelectionPreference(activity,"AF", Translations.getTranslation("sa33"),
                otherOptions,otherOptions,2);
        others.setOnPreferenceChangeListener(this);
        Preference animations = createSwitch(activity, "AC",Translations.getTranslation("sa19"),
                Translations.getTranslation("sa20"), true);
        Preference ror = createSwitch(activity, "AE",Translations.getTranslation("sa31"),
                Translations.getTranslation("sa32"), false);
        Preference pin = createSwitch(activity, "AH",Translations.getTranslation("sa43"),
                Translations.getTranslation("sa44"),
                true);
        preferenceCategory2.addPreference(language);
        preferenceCategory2.addPreference(theme);
        preferenceCategory2.addPreference(layout);
        if (BaseActivity.isTablet(activity)) {
            Preference landscapeLayout = super.newSelectionPreference(activity,"AG", Translations.getTranslation("sa22_02"),
                    layoutOptions,layoutOptions,preferenceManager.getSharedPreferences().getInt(layout.getKey(), layout.selectedIndex));
            landscapeLayout.setOnPreferenceChangeListener(this);
            preferenceCategory2.addPreference(landscapeLayout);
        }
        preferenceCategory2.addPreference(fontsize);
        preferenceCategory2.addPreference(others);
        preferenceCategory2.addPreference(animations);
        preferenceCategory2.addPreference(ror);
        preferenceCategory2.addPreference(pin);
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
        PackageManager pm = requireContext().getPackageManager();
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
                preferenceScreen.removePreference(preferenceCategory3);
            }
        } else  if (dream) {
            Preference updateCheck = createSwitch(activity,"B2", Translations.getTranslation("sb27"),
                    Translations.getTranslation("sb28"), false);
            Preference hideUnavailable = createSwitchPreference(activity,"B3", Translations.getTranslation("sb47"),
                    Translations.getTranslation("sb48"),
                    Translations.getTranslation("sb49")
                    ,false);
            Preference hideLaunchablePlugins=createSwitchPreference(activity,"B4", Translations.getTranslation("sb52"),
                    Translations.getTranslation("sb53"),
                    Translations.getTranslation("sb54")
                    ,false);

            Preference install = super.newPreference(activity,"B1", Translations.getTranslation("sb21_01"),
                    Translations.getTranslation("sb26_01"),false);
            install.setOnPreferenceClickListener(this);

            preferenceCategory3.addPreference(updateCheck);
            preferenceCategory3.addPreference(hideUnavailable);
            preferenceCategory3.addPreference(hideLaunchablePlugins);
            preferenceCategory3.addPreference(install);
        } else {
            Preference removed= newPlainPreference(activity,"B0", Translations.getTranslation("sb01"), Translations.getTranslation("sb02"));
            preferenceCategory3.addPreference(removed);
        }

        if (dream) {
            Preference about1 = newPlainPreference(activity,"D1", Translations.getTranslation("sb30"),Translations.getTranslation("sb31"));
            Preference useAh = createSwitch(activity,"D2",Translations.getTranslation("d001"),
                    Translations.getTranslation("d002"), activity.getPreferences().getBoolean("B5",false));
            Preference duressMode = createSwitch(activity,"D3", Translations.getTranslation("d005"),
                    Translations.getTranslation("d008"), activity.getPreferences().getBoolean("B6",false));
            Preference walls = newPlainPreference(activity,"B10",Translations.getTranslation("sb50"),Translations.getTranslation("sb51"));
            preferenceCategory4.addPreference(about1);
            preferenceCategory4.addPreference(useAh);
            preferenceCategory4.addPreference(duressMode);
            preferenceCategory4.addPreference(walls);
        }
        Preference about2 = newPlainPreference(activity, "C0", String.format(Locale.getDefault(), "%s %s(%d).",
                BaseActivity.decodeBase64(""), "1.2.03", 58),
                BaseActivity.decodeBase64(""));
        preferenceCategory5.addPreference(about2);
    }

    public SwitchPreference createSwitchPreference(Context context, String key, CharSequence title, CharSequence summary,
                                       CharSequence summaryOff, boolean checked) {
        SwitchPreference switchPreference = new SwitchPreference(context, null);
        switchPreference.setDefaultValue(checked);
        switchPreference.setKey(key);
        switchPreference.setLayoutResource(R.layout.pref);
        switchPreference.setTitle(title);
        switchPreference.setSummaryOn(summary);
        switchPreference.setSummaryOff(summaryOff);
        switchPreference.setOnPreferenceChangeListener(this);
        return switchPreference;
    }

    public SwitchPreference createSwitch(Context context, String key, CharSequence title, CharSequence summary, boolean checked) {
        SwitchPreference switchPreference = new SwitchPreference(context, null);
        switchPreference.setDefaultValue(checked);
        switchPreference.setKey(key);
        switchPreference.setLayoutResource(R.layout.pref);
        switchPreference.setTitle(title);
        switchPreference.setSummary(summary);
        switchPreference.setOnPreferenceChangeListener(this);
        return switchPreference;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Context context = preference.getContext();
        switch (preference.getKey()) {
            case "L0":
            case "A0":
                requireActivity().recreate();
                break;
            case "B2":
                boolean checked = (boolean) newValue;

                if (checked) {
                    Class<CFUWorker> clazz = CFUWorker.class;
                    long interval = BaseCFUWorker.intervalDays;
                    TimeUnit unit = BaseCFUWorker.intervalUnit;
                    PeriodicWorkRequest.Builder requestBuilder =
                            new PeriodicWorkRequest.Builder(clazz, interval, unit);
                    Constraints.Builder constraintsBuilder = new Constraints.Builder();
                    constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                    constraintsBuilder.setRequiresBatteryNotLow(true);
                    Constraints constraints = constraintsBuilder.build();
                    requestBuilder.setConstraints(constraints);
                    requestBuilder.addTag("CFU");
                    PeriodicWorkRequest request = requestBuilder.build();
                    WorkManager.getInstance(context).enqueue(request);
                }
                else {
                    WorkManager workManager = WorkManager.getInstance(context);
                    workManager.cancelAllWorkByTag("CFU");
                }
                break;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
