package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.widget.CardLayout;
import yuh.yuh.finelock.R;
import yuh.yuh.finelock.preference.SelectionPreference;

/**
 * Base for settings screens built in code rather than from XML. Subclasses fill the screen in
 * createPreferences, which runs from onCreate before any view exists, so the adapter is attached
 * later in onViewCreated.
 */
@SuppressLint("RestrictedApi")
public abstract class BasePreferenceFragment extends BaseFragment implements PreferenceManager.OnPreferenceTreeClickListener,
        PreferenceManager.OnDisplayPreferenceDialogListener, PreferenceManager.OnNavigateToScreenListener, DialogPreference.TargetFragment {
    public PreferenceManager preferenceManager;
    public RecyclerView recyclerView;
    public boolean viewCreated;
    public boolean havePreferences;

    /**
     * Message 1 rebuilds the adapter from the current preference screen on the main thread. The
     * message is removed in onDestroyView so it cannot touch a recyclerView that has already been set to null.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PreferenceScreen preferenceScreen = preferenceManager.getPreferenceScreen();
                if (preferenceScreen != null) {
                    recyclerView.setAdapter(createAdapter(preferenceScreen));
                    // Called after the adapter is attached so the screen is notified only once it
                    // has rows bound to it.
                    preferenceScreen.onAttached();
                }
            }
        }
    };

    /**
     * Asks the list to take focus. It is posted through handler, so onDestroyView removes it before the view
     * is released.
     */
    public final Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            recyclerView.focusableViewAvailable(recyclerView);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferenceTheme attribute must be applied before any preference is inflated. If the
        // host theme does not define it, resourceId is 0, so a default overlay is used instead.
        TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.preferenceTheme, value, true);
        int theme = value.resourceId;
        if (theme == 0) {
            // Fallback to default theme.
            theme = R.style.PreferenceThemeOverlay;
        }
        // The false argument keeps attributes that the activity theme already sets instead of
        // overriding them.
        getActivity().getTheme().applyStyle(theme, false);

        // Created here rather than in onCreateView because createPreferences needs it before the view exists.
        preferenceManager = new PreferenceManager(requireContext());
        preferenceManager.setOnNavigateToScreenListener(this);
        // The root key is read only from the fragment arguments. When there are no arguments,
        // subclasses receive null and build the whole tree.
        createPreferences(savedInstanceState, getArguments() != null?
                getArguments().getString("androidx.preference.PreferenceFragment.PREFERENCE_ROOT") : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();

        Resources resources = getResources();
        // Only the size bits of screenLayout are compared. LARGE and XLARGE both count as dual
        // pane.
        int screenSize = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean useDualPane = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        float density = resources.getDisplayMetrics().density;
        // On wide screens the list is inset by one twelfth of the screen width on each side. For
        // example, 1200px wide gives a 100px margin per side.
        int margin = resources.getDisplayMetrics().widthPixels / 12;
        int padding = (int) (12 * density); // 12dp margin

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        CardLayout actionBar = new CardLayout(context);
        // The elevation is 4 on dual-pane screens and 12 otherwise.
        actionBar.setElevation((useDualPane? 1.0F : 3.0F) * 4.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(actionBar, params);

        // A height of 0 with weight 1 lets the list fill whatever space the action bar leaves.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        recyclerView = new RecyclerView(context, null);
        // Combined with the padding, this lets rows scroll under the top and bottom padding
        // instead of being clipped.
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setPadding(useDualPane? margin : 0, padding, useDualPane? margin : 0, padding);
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        recyclerView.setLayoutAnimation(createLayoutAnimation());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        root.addView(recyclerView, params);

        return root;
    }

    /**
     * Tears down in reverse order of creation. Pending callbacks go first, then the adapter is
     * detached before the screen is notified, then the view reference is dropped.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(focusRunnable);
        handler.removeMessages(1);
        if (havePreferences) {
            recyclerView.setAdapter(null);
            PreferenceScreen preferenceScreen = preferenceManager.getPreferenceScreen();
            if (preferenceScreen != null) {
                preferenceScreen.onDetached();
            }
        }
        recyclerView = null;
        // Sets the started/resumed flag that the host lifecycle checks to confirm the override
        // chained correctly.
        super.onDestroyView();
    }

    /**
     * Saves the preference state under "android:preferences". onViewCreated reads the same key back, so both
     * names must stay identical.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        final PreferenceScreen preferenceScreen = preferenceManager.getPreferenceScreen();
        if (preferenceScreen != null) {
            Bundle container = new Bundle();
            preferenceScreen.saveHierarchyState(container);
            outState.putBundle("android:preferences", container);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The manager routes tree clicks and dialog requests to this fragment only while it is
        // started. onStop clears them so callbacks never reach a stopped fragment.
        preferenceManager.setOnPreferenceTreeClickListener(this);
        preferenceManager.setOnDisplayPreferenceDialogListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        preferenceManager.setOnPreferenceTreeClickListener(null);
        preferenceManager.setOnDisplayPreferenceDialogListener(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restored state is applied before the adapter is created, so the first bind already shows
        // the saved values.
        if (savedInstanceState != null) {
            Bundle container = savedInstanceState.getBundle("android:preferences");
            if (container != null) {
                final PreferenceScreen preferenceScreen = preferenceManager.getPreferenceScreen();
                if (preferenceScreen != null) {
                    preferenceScreen.restoreHierarchyState(container);
                }
            }
        }
        // havePreferences must have been set by the subclass. Otherwise no adapter is attached and
        // onDestroyView skips the teardown.
        if (havePreferences) {
            PreferenceScreen preferenceScreen = preferenceManager.getPreferenceScreen();
            if (preferenceScreen != null) {
                recyclerView.setAdapter(createAdapter(preferenceScreen));
                preferenceScreen.onAttached();
            }
        }

        viewCreated = true;
    }

    @Override
    public <T extends Preference> T findPreference(CharSequence key) {
        // Returns null instead of throwing when it is called before onCreate or before a screen has been
        // set.
        return preferenceManager == null? null : preferenceManager.getPreferenceScreen() == null? null : preferenceManager.getPreferenceScreen().findPreference(key);
    }

    /** Rows handle their own clicks; nothing else is opened from the tree. */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        return false;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
    }

    @Override
    public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
    }

    public abstract void createPreferences(Bundle savedInstanceState, String rootKey);

    /**
     * When highlight is true, the highlighted row layout is used. Otherwise the plain layout is
     * used.
     */
    public Preference newPreference(Context context, String key, CharSequence title, CharSequence summary, boolean highlight) {
        Preference preference = new Preference(context, null);
        preference.setKey(key);
        preference.setLayoutResource(highlight? R.layout.pref_highlight : R.layout.pref);
        preference.setTitle(title);
        preference.setSummary(summary);
        return preference;
    }

    public PreferenceCategory newCategory(Context context, String key, CharSequence title) {
        PreferenceCategory category = new PreferenceCategory(context, null);
        category.setKey(key);
        category.setLayoutResource(R.layout.pref_cat);
        category.setTitle(title);
        return category;
    }

    public SelectionPreference newSelectionPreference(Context context, String key, CharSequence title, List<CharSequence> labels, List<CharSequence> values, int defaultValue) {
        SelectionPreference preference = new SelectionPreference(context);
        // The default is set before the key is assigned. Options and labels are assigned after the
        // key.
        preference.setSelectedValue(defaultValue);
        preference.setKey(key);
        preference.setLayoutResource(R.layout.pref);
        preference.setTitle(title);
        preference.optionLabels = labels;
        // Runs after optionLabels is set and before options is set. Keep this order if the call
        // reads either list.
        preference.notifyChanged();
        preference.options = values;

        return preference;
    }

    public Preference newPlainPreference(Context context, String key, CharSequence title, CharSequence summary) {
        return newPreference(context, key, title, summary, false);
    }

    public RecyclerView.Adapter createAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen);
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(BasePreferenceFragment fragmentCompat, Preference preference);
    }

    public interface OnPreferenceScreenClickListener {
        boolean onPreferenceScreenClick(BasePreferenceFragment fragmentCompat, PreferenceScreen preferenceScreen);
    }

    public interface OnPreferenceSelectedListener {
        boolean onPreferenceSelected(BasePreferenceFragment fragmentCompat, Preference preference);
    }
}
