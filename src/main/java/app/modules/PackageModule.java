/*
 * Builds the list of known add-on modules that the app's screen shows, each with its install
 * state, icon and launch target. buildModuleList reads module definitions from JSON in the app's
 * external "u" folder, or uses a built-in table when that folder is empty. It creates each entry
 * through createEntry, groups entries into three categories, and adds an optional header string
 * before each category. Entries that are not installed but fit the running SDK range are collected
 * into a trailing section. loadIconUrl fills missing icon URLs from a static map that is built
 * once and shared. getLaunchIntent resolves how to open a module.
 */
package app.modules;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.preference.PreferenceManager;

import app.util.TextBuilder;

import app.settings.BaseActivity;
import app.settings.Translations;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageModule {

    /**
     * Static map from package name to icon URL, built lazily by the first loadIconUrl call that
     * needs it and reused by every instance after that.
     */
    public static Map<String, String> iconUrls;
    /**
     * Package name; it is also the key used for the icon map, the asset file name and the launch
     * lookups.
     */
    public String packageName;
    public String label;
    public String versionName;
    public String category;
    public Drawable icon;
    /**
     * True only when every PackageManager lookup in createEntry succeeded for this package.
     */
    public boolean installed;
    /**
     * Explicit activity class used by getLaunchIntent when the package manager gives no usable
     * launch intent; an empty string means none.
     */
    public String launcherClass;
    public String extra;
    public String revision;
    public String revisionAlt;
    public String iconUrl;
    public String sourceDir;
    /**
     * Lowest SDK level at which an uninstalled module is offered in the unavailable section; 26
     * when nothing overrides it.
     */
    public int minSdk = 26;
    /**
     * Highest SDK level at which an uninstalled module is offered; it defaults to the running SDK,
     * so the upper bound passes unless it is overridden.
     */
    public int maxSdk = Build.VERSION.SDK_INT;

    /**
     * Shared flag that is recomputed on each buildModuleList call while the family category is
     * scanned.
     */
    public static boolean goodLockInstalled = false;

    /**
     * Returns a mixed list of header Strings and PackageModule entries in display order: the three
     * categories, then the unavailable section when its condition holds. The context must be a
     * BaseActivity, because its preferences are read near the end.
     */
    public static List<Object> buildModuleList(Context context) {
        // Cleared first so that a true value from an earlier call cannot survive when the module
        // is no longer installed.
        PackageModule.goodLockInstalled = false;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Category headers are shown only while the int preference "AD" is 0, which is also its
        // default.
        boolean categoriesEnabled = (pref.getInt("AD", 0) == 0);
        boolean hideLaunchablePlugins = pref.getBoolean("B4", false);

        // module definitions are read from the first file in the external "u" folder;
        // without such a file the built-in list is used
        File path = context.getExternalFilesDir("u");
        // A null directory or a failed listing both lead to the built-in table below.
        File[] files = path == null ? null : path.listFiles();

        PackageManager pm = context.getPackageManager();
        AssetManager am = context.getAssets();
        // The app's own icon, used as the last fallback for modules that have no bundled asset.
        Drawable baseIcon = pm.getApplicationIcon(context.getApplicationInfo());

        List<Object> list = new ArrayList<>();
        List<PackageModule> unit = new ArrayList<>();
        List<PackageModule> guardians = new ArrayList<>();
        List<PackageModule> family = new ArrayList<>();
        // Collects uninstalled modules whose SDK range includes the running SDK, across all three
        // categories.
        List<PackageModule> unavailable = new ArrayList<>();

        if (files != null && files.length > 0) {
            try {
                FileInputStream is = new FileInputStream(files[0]);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                // Only the first line of the file is parsed, so the whole JSON object must sit on
                // one line. An empty file gives "" here, which makes the JSONObject constructor
                // throw and leaves all lists empty.
                String line = reader.readLine();
                reader.close();
                JSONObject jsonMain = new JSONObject(line == null ? "" : line);

                JSONObject jsonModules = jsonMain.optJSONObject("modules");
                if (jsonModules != null) {
                    // Each key under "modules" is used directly as a package name; the order of
                    // the entries follows the JSON object's key iterator.
                    for (Iterator<String> it = jsonModules.keys(); it.hasNext(); ) {
                        String key = it.next();
                        JSONObject module = jsonModules.optJSONObject(key);
                        String name = module.optString("name");
                        String type = module.optString("type");

                        String launcherClassFallback = "";
                        if (key.equals("com.samsung.android.app.clockface")) {
                            launcherClassFallback = "com.samsung.android.app.clockface.setting.ClockFaceSetting";
                        }
                        // The launcher class from JSON wins; the fallback set just above applies
                        // only to that one key and only when the field is missing.
                        String launcherClass = module.optString("launcherClass", launcherClassFallback);
                        String extra = module.optString("a10", "0");
                        String revision = module.optString("a11", "0");
                        // revisionAlt defaults to whatever revision resolved to, so a module with
                        // only "a11" gets the same value in both fields.
                        String revisionAlt = module.optString("a12", revision);
                        int minSdk = module.optInt("minsdk", 26);
                        int maxSdk = module.optInt("maxsdk", Build.VERSION.SDK_INT);

                        String iconUrl = module.optString("icon", "");
                        String iconUrlAlt = module.optString("icon3", iconUrl);

                        PackageModule m = createEntry(pm, am, baseIcon, name, key, extra, launcherClass);
                        m.revision = revision;
                        m.minSdk = minSdk;
                        m.maxSdk = maxSdk;
                        m.revisionAlt = revisionAlt;
                        // SDK levels above 29 use the "icon3" URL, which itself falls back to
                        // "icon" when absent.
                        m.iconUrl = Build.VERSION.SDK_INT > 29 ? iconUrlAlt : iconUrl;

                        // A type other than these three drops the module, and so does a missing
                        // type, which optString returns as "".
                        switch (type) {
                            case "Unit":
                                unit.add(m);
                                break;
                            case "Labs":
                                guardians.add(m);
                                break;
                            case "Family":
                                family.add(m);
                                break;
                        }
                    }
                }
            } catch (IOException | JSONException e) {
                // modules read before the failure are still listed
            }
        } else {
            // The order of this array matters: the index-based overrides below rely on each
            // position.
            PackageModule[] unitArray = {
                    create(pm, am, baseIcon, "LockStar", "com.samsung.systemui.lockstar"),
                    create(pm, am, baseIcon, "QuickStar", "com.samsung.android.qstuner"),
                    create(pm, am, baseIcon, "Routines", "com.samsung.android.app.routine2"),
                    create(pm, am, baseIcon, "Routine+", "com.samsung.android.app.routineplus"),
                    create(pm, am, baseIcon, "ClockFace", "com.samsung.android.app.clockface"),
                    create(pm, am, baseIcon, "MultiStar", "com.samsung.android.multistar"),
                    create(pm, am, baseIcon, "NavStar", "com.samsung.systemui.navillera"),
                    create(pm, am, baseIcon, "Task Changer", "com.samsung.android.pluginrecents"),
                    create(pm, am, baseIcon, "Nice Shot", "com.samsung.android.app.captureplugin"),
                    create(pm, am, baseIcon, "Home Up", "com.samsung.android.app.homestar"),
                    create(pm, am, baseIcon, "NotiStar", "com.samsung.systemui.notilus")
            };

            // For example, index 2 is the third entry; with maxSdk 29 on SDK 30, the check 29 >=
            // 30 fails, so the entry is never offered as unavailable there.
            unitArray[2].maxSdk = 29;
            // Index 3 gets an explicit launcher class because getLaunchIntent falls back to it
            // when no launch intent is found.
            unitArray[3].launcherClass = "com.samsung.android.app.routineplus.main.RoutinePlusActivity";
            unitArray[3].minSdk = 29;
            unitArray[4].launcherClass = "com.samsung.android.app.clockface.setting.ClockFaceSetting";
            unitArray[7].maxSdk = 29;
            unitArray[8].minSdk = 28;
            unitArray[9].minSdk = 29;
            unit = new ArrayList<>(Arrays.asList(unitArray));

            PackageModule[] guardianArray = {
                    create(pm, am, baseIcon, "App Booster", "com.samsung.android.appbooster"),
                    create(pm, am, baseIcon, "Battery Guardian", "com.samsung.android.statsd"),
                    create(pm, am, baseIcon, "Battery Tracker", "com.android.samsung.batteryusage"),
                    create(pm, am, baseIcon, "File Guardian", "com.android.samsung.icebox"),
                    create(pm, am, baseIcon, "Thermal Guardian", "com.samsung.android.thermalguardian"),
                    create(pm, am, baseIcon, "Memory Guardian", "com.samsung.android.memoryguardian")
            };

            // All six guardian entries need at least SDK 28; the last two need 30.
            guardianArray[0].minSdk = 28;
            guardianArray[1].minSdk = 28;
            guardianArray[2].minSdk = 28;
            guardianArray[3].minSdk = 28;
            guardianArray[4].minSdk = 30;
            guardianArray[5].minSdk = 30;
            guardians = new ArrayList<>(Arrays.asList(guardianArray));

            PackageModule[] familyArray = {
                    create(pm, am, baseIcon, "Theme Park", "com.samsung.android.themedesigner"),
                    create(pm, am, baseIcon, "Nice Catch", "com.samsung.android.app.goodcatch"),
                    create(pm, am, baseIcon, "One Hand Operation +", "com.samsung.android.sidegesturepad"),
                    create(pm, am, baseIcon, "EdgeLighting+", "com.samsung.android.edgelightingeffectunit"),
                    create(pm, am, baseIcon, "Edge touch", "com.samsung.android.app.edgetouch"),
                    create(pm, am, baseIcon, "SoundAssistant", "com.samsung.android.soundassistant"),
                    create(pm, am, baseIcon, "Wonderland", "com.samsung.android.wonderland.wallpaper"),
                    create(pm, am, baseIcon, "KeysCafe", "com.samsung.android.keyscafe"),
                    create(pm, am, baseIcon, "Pentastic", "com.samsung.android.pentastic"),
                    create(pm, am, baseIcon, "Good Lock", "com.samsung.android.goodlock")
            };

            familyArray[3].maxSdk = 29;
            familyArray[6].minSdk = 29;
            familyArray[7].minSdk = 29;
            familyArray[8].minSdk = 29;
            familyArray[9].minSdk = 29;
            family = new ArrayList<>(Arrays.asList(familyArray));
        }

        // Set to 1 once this category's header has been added, so the header appears at most once
        // and only before the first visible entry; it is reset for each category.
        int headerCount = 0;
        for (PackageModule m : unit) {
            // The category is stored encoded, while the header added to the list is the decoded
            // form of the same string.
            m.category = "VW5pdA==";
            // Called before the visibility check, so every entry has an icon URL whether it ends
            // up shown, unavailable or dropped.
            m.loadIconUrl();
            Intent launchIntent = m.getLaunchIntent(pm);
            // An entry is hidden only when the "B4" preference is on and getLaunchIntent tagged
            // its intent as a main launcher entry; modules without any launch intent are never
            // hidden.
            boolean hidden = hideLaunchablePlugins && launchIntent != null && launchIntent.getBooleanExtra("G12xZD==", false);
            if (m.installed && !hidden) {
                if (headerCount == 0 && categoriesEnabled) {
                    list.add(BaseActivity.decodeBase64("VW5pdA=="));
                    headerCount = 1;
                }
                list.add(m);
            } else if (m.maxSdk >= Build.VERSION.SDK_INT && m.minSdk <= Build.VERSION.SDK_INT && !m.installed) {
                unavailable.add(m);
            }
        }

        // Same per-category logic as the loop above, with its own header.
        headerCount = 0;
        for (PackageModule m : guardians) {
            m.category = "R3VhcmRpYW5z";
            m.loadIconUrl();
            Intent launchIntent = m.getLaunchIntent(pm);
            boolean hidden = hideLaunchablePlugins && launchIntent != null && launchIntent.getBooleanExtra("G12xZD==", false);
            if (m.installed && !hidden) {
                if (headerCount == 0 && categoriesEnabled) {
                    list.add(BaseActivity.decodeBase64("R3VhcmRpYW5z"));
                    headerCount = 1;
                }
                list.add(m);
            } else if (m.maxSdk >= Build.VERSION.SDK_INT && m.minSdk <= Build.VERSION.SDK_INT && !m.installed) {
                unavailable.add(m);
            }
        }

        // Same per-category logic again, plus the goodLockInstalled check.
        headerCount = 0;
        for (PackageModule m : family) {
            m.category = "RmFtaWx5";
            m.loadIconUrl();
            Intent launchIntent = m.getLaunchIntent(pm);
            boolean hidden = hideLaunchablePlugins && launchIntent != null && launchIntent.getBooleanExtra("G12xZD==", false);
            if (m.installed && !hidden) {
                if (headerCount == 0 && categoriesEnabled) {
                    list.add(BaseActivity.decodeBase64("RmFtaWx5"));
                    headerCount = 1;
                }
                list.add(m);
            } else if (m.maxSdk >= Build.VERSION.SDK_INT && m.minSdk <= Build.VERSION.SDK_INT && !m.installed) {
                unavailable.add(m);
            }
            // Once set to true, the flag stays true for the rest of the loop. It becomes true only
            // when the entry with that package name is installed, even if that entry is hidden.
            if (!PackageModule.goodLockInstalled) {
                PackageModule.goodLockInstalled = m.packageName.equals("com.samsung.android.goodlock") && m.installed;
            }
        }

        // Preference "B3" comes from the activity's own preferences, not the default
        // SharedPreferences read above.
        boolean all = ((BaseActivity) context).getPreferences().getBoolean("B3", false);
        // The unavailable section is added when nothing is installed, or when "B3" is off and
        // there is something to offer. For example, with "B3" off and two unavailable modules,
        // they are appended after the installed ones; with "B3" on, they are shown only if the
        // list is empty.
        if (list.size() == 0 || (!all && unavailable.size() > 0)) {
            if (categoriesEnabled) {
                // The section header is added only when categories are enabled, just like the
                // category headers.
                list.add(Translations.getTranslation("m004"));
            }
            list.addAll(unavailable);
        }
        return list;
    }

    /**
     * Fills iconUrl only when it is null or empty, so a URL that came from JSON is kept. Otherwise
     * it looks up packageName in the shared map, and falls back to "" for unknown packages.
     */
    public final void loadIconUrl() {
        if (iconUrl == null || iconUrl.equals("")) {
            if (iconUrls == null) {
                // The SDK level is read once when the map is built, so the URL variant chosen here
                // stays fixed for the life of the process.
                boolean newerApi = Build.VERSION.SDK_INT > 29;
                iconUrls = new HashMap<>();
                iconUrls.put("com.samsung.systemui.lockstar", (newerApi ? "https://img.samsungapps.com/productNew/000003002072/IconImage_20210126070105138_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000003002072/IconImage_20201009130836370_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.qstuner", (newerApi ? "https://img.samsungapps.com/productNew/000003084407/IconImage_20210202053623653_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000003084407/IconImage_20201009130918239_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.app.routine2", "https://img.samsungapps.com/productNew/000003205433/IconImage_20201009130921947_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.app.routineplus", "https://img.samsungapps.com/productNew/000005563964/IconImage_20210430085320241_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.app.clockface", (newerApi ? "https://img.samsungapps.com/productNew/000003202866/IconImage_20210129030402069_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000003202866/IconImage_20201009130920110_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.multistar", (newerApi ? "https://img.samsungapps.com/productNew/000003266196/IconImage_20210129072250320_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000003266196/IconImage_20201009130924660_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.systemui.navillera", (newerApi ? "https://img.samsungapps.com/productNew/000003488383/IconImage_20210120235414304_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000003488383/IconImage_20201009130928148_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.pluginrecents", "https://img.samsungapps.com/productNew/000003032367/IconImage_20201009130841104_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.app.captureplugin", "https://img.samsungapps.com/productNew/000003926817/IconImage_20201009130932427_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.app.homestar", (newerApi ? "https://img.samsungapps.com/productNew/000004772683/IconImage_20210129072330360_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000004772683/IconImage_20201016062953907_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.systemui.notilus", (newerApi ? "https://img.samsungapps.com/productNew/000004085658/IconImage_20210125031042698_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000004085658/IconImage_20201009130935822_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.themedesigner", "https://img.samsungapps.com/productNew/000004623161/IconImage_20201015013845174_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.app.goodcatch", (newerApi ? "https://img.samsungapps.com/productNew/000003711875/IconImage_20210120080312661_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000003711875/IconImage_20200910103402042_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.sidegesturepad", (newerApi ? "https://img.samsungapps.com/productNew/000003036952/IconImage_20210120065453642_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000004008715/IconImage_20200923034419753_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.edgelightingeffectunit", "https://img.samsungapps.com/productNew/000003039099/IconImage_20201013065616927_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.app.edgetouch", (newerApi ? "https://img.samsungapps.com/productNew/000003084395/IconImage_20210202053450084_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000003084395/IconImage_20201012011031508_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.soundassistant", (newerApi ? "https://img.samsungapps.com/productNew/000003206291/IconImage_20210218030909753_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000003206291/IconImage_20201008120201834_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.goodlock", "https://img.samsungapps.com/productNew/000003080349/IconImage_20210121024443191_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.pentastic", "https://img.samsungapps.com/productNew/000005198690/IconImage_20201009130957263_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.wonderland.wallpaper", (newerApi ? "https://img.samsungapps.com/productNew/000005212031/IconImage_20210121043147258_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000005212031/IconImage_20201013065554403_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.samsung.android.keyscafe", (newerApi ? "https://img.samsungapps.com/productNew/000005293390/IconImage_20210129080141877_NEW_WAP_ICON_512_512.png" :  "https://img.samsungapps.com/productNew/000005293390/IconImage_20201016063004833_NEW_WAP_ICON_512_512.png"));
                iconUrls.put("com.android.samsung.batteryusage", "https://img.samsungapps.com/productNew/000004665776/IconImage_20201016032311624_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.statsd", "https://img.samsungapps.com/productNew/000004665757/IconImage_20201016032606218_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.appbooster", "https://img.samsungapps.com/productNew/000004665772/IconImage_20201016032524113_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.android.samsung.icebox", "https://img.samsungapps.com/productNew/000004665770/IconImage_20201016032400883_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.thermalguardian", "https://img.samsungapps.com/productNew/000005422898/IconImage_20210218070822552_NEW_WAP_ICON_512_512.png");
                iconUrls.put("com.samsung.android.memoryguardian", "https://img.samsungapps.com/productNew/000005422901/IconImage_20210218070820977_NEW_WAP_ICON_512_512.png");
            }
            iconUrl = iconUrls.getOrDefault(packageName, "");
        }
    }

    /**
     * Returns text such as "Package{Label:pkg.name::maxSdk=30}", built from the label, the package
     * name and maxSdk.
     */
    @Override
    public String toString() {
        return TextBuilder.of("Package{").append(label).append(":").append(packageName).append("::maxSdk=").append(maxSdk).append("}").toString();
    }

    /**
     * Shorthand for createEntry with extra "0" and no explicit launcher class.
     */
    public static PackageModule create(PackageManager pm, AssetManager am, Drawable defIcon, String UILabel, String packageName) {
        return createEntry(pm, am, defIcon, UILabel, packageName, "0", "");
    }

    /**
     * Looks the package up through PackageManager. On success, the installed app's icon, version,
     * source path and label are used, and the label replaces UILabel. If any lookup throws
     * NameNotFoundException, the entry is marked not installed and gets a bundled asset icon, or
     * defIcon when no asset exists.
     */
    public static PackageModule createEntry(PackageManager pm, AssetManager am, Drawable defIcon, String UILabel, String packageName, String extra, String launcherClass) {
        Drawable icon = null;
        boolean installed = true;
        String versionName = null;
        String sourceDir = null;
        try {
            icon = pm.getApplicationIcon(packageName);
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            versionName = pi.versionName;
            sourceDir = pi.applicationInfo.sourceDir;
            // The label from the installed app overrides the label passed in by the caller.
            UILabel = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            // The asset name is the package name with dots replaced by underscores plus ".png",
            // for example "a.b.c" becomes "a_b_c.png". Any icon loaded by the earlier lookup is
            // replaced here.
            try (InputStream asset = am.open(packageName.replaceAll("\\.", "_") + ".png")) {
                icon = Drawable.createFromStream(asset, null);
            } catch (IOException e0) {
                // defIcon is used when no asset with that name can be opened.
                icon = defIcon;
            }
        }
        PackageModule mod = new PackageModule();
        mod.extra = extra;
        mod.icon = icon;
        mod.installed = installed;
        mod.launcherClass = launcherClass;
        mod.label = UILabel;
        mod.packageName = packageName;
        mod.versionName = versionName;
        mod.sourceDir = sourceDir;
        return mod;
    }

    /**
     * Resolves an intent that opens the module, and stores in the extra "G12xZD==" whether it is a
     * main launcher entry; buildModuleList reads that extra to hide modules. The order of the
     * steps is: the package manager's launch intent, then the explicit launcherClass, then the
     * first exported activity. It returns null when none of these applies or the package is
     * missing.
     */
    public Intent getLaunchIntent(PackageManager pm) {
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        // Intents whose component belongs to this one excluded package skip the first branch and
        // go through the explicit or exported-activity fallbacks.
        if (intent != null && !intent.getComponent().getPackageName().equals("com.samsung.android.app.captureplugin")) {
            Set<String> cats = intent.getCategories();
            // The extra is true only when the action is MAIN and the categories include LAUNCHER.
            boolean isLauncher = (Intent.ACTION_MAIN.equals(intent.getAction()) && cats.contains(Intent.CATEGORY_LAUNCHER));
            return intent.putExtra("G12xZD==", isLauncher);
        } else {
            try {
                intent = new Intent();
                // A non-empty launcherClass is used as the component without checking that such an
                // activity exists.
                if (!launcherClass.equals("")) {
                    intent.setComponent(new ComponentName(packageName, launcherClass));
                    return intent.putExtra("G12xZD==", false);
                }
                // GET_ACTIVITIES is needed so that pInfo.activities is filled in; this lookup also
                // throws for packages that are not installed.
                PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                ActivityInfo[] activities = pInfo.activities;
                if (activities != null) {
                    for (ActivityInfo info : activities) {
                        // The first exported activity in the order the package manager lists them
                        // is chosen, and it is tagged as not a launcher entry.
                        if (info.exported) {
                            intent.setComponent(new ComponentName(info.packageName, info.name));
                            return intent.putExtra("G12xZD==", false);
                        }
                    }
                }
                // Reached when the package has no exported activities; callers treat null as "no
                // launch intent", which also means the module is never hidden.
                return null;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }
}
