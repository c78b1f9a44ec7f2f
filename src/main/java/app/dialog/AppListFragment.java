/*
 * Shows the app's module list as a grid under a header card, and opens the dialogs for launching,
 * purchasing or reviewing modules. onCreateView builds the header and the RecyclerView with ids
 * generated once per process, and onViewCreated and onStart look them up by those ids.
 * onViewCreated sets up the adapter and the grid from stored preferences and the item list kept on
 * the host activity. onStart then either shows the purchase dialog or starts loading modules, and
 * it may show an update or rating prompt. Each time it replaces activity.activeDialog, dismissing
 * the old dialog first, so that only one of these dialogs stays open.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.billing.ui.BillingActivity;
import app.billing.ui.MenuClickListener;
import app.billing.ui.ResultHandler;
import app.modules.PackageModule;
import app.settings.AppClickListener;
import app.settings.AppDialog;
import app.settings.BaseActivity;
import app.settings.BaseFragment;
import app.settings.DismissListener;
import app.settings.ModuleListUtils;
import app.settings.ModuleLoaderThread;
import app.settings.Translations;
import callback.ViewCallback;
import app.widget.CardLayout;
import app.widget.NotificationHelper;
import yuh.yuh.finelock.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppListFragment extends BaseFragment {
	public static final int headerViewId = View.generateViewId();
	public static final int listViewId = View.generateViewId();

	/**
	 * Path of a file waiting to be exported; onActivityResult copies it to the user's chosen
	 * destination and then clears it.
	 */
	public String pendingExportPath;

	public static String formatString(String key, Object... args) {
		return String.format(Translations.getTranslation(key), args);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BillingActivity activity = (BillingActivity) getHostActivity();
		// The copy runs only for request 400 with a destination Uri and a pending path; any other
		// result just clears the path below.
		if (requestCode == 400 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null && pendingExportPath != null) {
			Uri destinationUri = data.getData();
			String message;
			try (FileInputStream inputStream = new FileInputStream(pendingExportPath);
				OutputStream outputStream = activity.getContentResolver().openOutputStream(destinationUri)) {
				// Copies the pending file into the destination the user picked
				// A copy of zero bytes counts as failure, so an empty source file reports the
				// failure message.
				boolean success = FileUtils.copy(inputStream, outputStream) > 0;
				message = Translations.getTranslation(success ? "ma43" : "ma44");
				NotificationHelper.show(activity, message, Toast.LENGTH_SHORT, false);
			} catch (IOException e) {
				e.printStackTrace();
				// On an IO error the failure message is shown
				NotificationHelper.show(activity, Translations.getTranslation("ma44"), Toast.LENGTH_SHORT, false);
			}
		}
		// Cleared on every result, including cancel or failure, so a later unrelated result cannot
		// copy a stale file.
		pendingExportPath = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		float density = displayMetrics.density;
		// Side padding is a 24th of the screen width, so 1080 px gives 45 px. Top padding is 12dp
		// and bottom padding is 72dp. Because clipping to padding is off, items scroll into the
		// bottom padding.
		int padding = screenWidth / 24;
		int largePadding = (int) (24.0f * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		CardLayout header = new CardLayout(context);
		header.setId(headerViewId);
		root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		RecyclerView list = new RecyclerView(context, null);
		list.setClipToPadding(false);
		list.setId(listViewId);
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		list.setPadding(padding, largePadding / 2, padding, largePadding * 3);
		list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Zero height with weight 1 makes the list fill whatever height the header leaves.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		layoutParams.weight = 1.0f;
		root.addView(list, layoutParams);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		View rootView = getView();
		// Skipped when the view was not created, since both the header and the list live in it.
		if (rootView != null) {
			CardLayout header = rootView.findViewById(headerViewId);
			BillingActivity activity = getHostActivity();
			header.addItem(R.drawable.ic_settings, activity);
			// Purchase branch: adds a second header item and shows the purchase dialog in place of
			// loading modules.
			if (activity.needsPurchase()) {
				header.addItem(R.drawable.ic_file_download, activity);
				TypedValue typedValue = new TypedValue();
				int highlightColor = Color.parseColor("#EC407A");
				// Keeps the fallback colour when the theme lacks highlightColor.
				if (activity.getTheme().resolveAttribute(R.attr.highlightColor, typedValue, true)) {
					highlightColor = typedValue.data;
				}
				AppDialog existingDialog = activity.activeDialog;
				if (existingDialog != null) {
					existingDialog.dismiss();
					activity.activeDialog = null;
				}
				String title = Translations.getTranslation("a007");
				title = title.toUpperCase(Locale.getDefault());
				String spg = Translations.getTranslation("m007_03");
				CharSequence purchaseSpg = Translations.styleTitle(spg, highlightColor);
				String spg2 = Translations.getTranslation("m007_02");
				CharSequence spg2Spg = Translations.styleTitle(spg2, highlightColor);
				String buttonLabel = Translations.getTranslation("ma34");
				SpannableStringBuilder messageBuilder = new SpannableStringBuilder("\n").append(purchaseSpg).append("\n\n").append(spg2Spg).append("\n\n").append(Translations.getTranslation("m006")).append("\n");
				activity.activeDialog = AppDialog.showCustomDialog(activity, title, messageBuilder, buttonLabel, new MenuClickListener(activity, 1), null, null);
			} else {
				ViewCallback viewCallback = new ViewCallback(activity, header);
				// The loader thread fills the shared items list, and its results are handled on
				// the main looper so the callback can update the header view.
				ResultHandler handler = new ResultHandler(activity, Looper.getMainLooper(), viewCallback);
				List<Object> items = activity.items;
				new ModuleLoaderThread(activity, items, handler).start();
				SharedPreferences prefs = activity.getPreferences();
				int buildVersion = Build.VERSION.SDK_INT;
				// The stored value defaults to the current SDK level, so the first run shows
				// nothing. After an OS upgrade the stored level is lower, so the prompt shows once
				// and the new level is saved.
				int dismissedVersion = prefs.getInt("X5", buildVersion);
				if (dismissedVersion < buildVersion) {
					AppDialog dialog = activity.activeDialog;
					if (dialog != null) {
						dialog.dismiss();
						activity.activeDialog = null;
					}
					int[] attrs = {R.attr.highlightColor};
					TypedArray typedArray = activity.obtainStyledAttributes(attrs);
					int accentColor = typedArray.getColor(0, Color.GRAY);
					typedArray.recycle();
					activity.putIntPreference("X5", buildVersion);
					String title = Translations.getTranslation("a007");
					String spg = Translations.getTranslation("m008");
					String spg2 = Translations.getTranslation("m009");
					CharSequence spg2Spg = Translations.styleTitle(spg2, accentColor);
					SpannableStringBuilder messageBuilder = new SpannableStringBuilder().append(spg).append("\n\n").append(spg2Spg);
					String positiveLabel = BaseActivity.decodeBase64("b2theQ==");
					activity.activeDialog = AppDialog.showStyledDialog(activity, title, messageBuilder, positiveLabel, new MenuClickListener(activity, 0), null, -1.0f);
				} else {
					int launchCount = 0;
					Object firstItem = activity.items.get(0);
					String m004 = Translations.getTranslation("m004");
					// A first item equal to the m004 text sets the count to -1, which never
					// triggers the prompt below.
					if (firstItem.equals(m004)) {
						launchCount = -1;
					} else {
						launchCount = prefs.getInt("Z4", launchCount);
					}
					// The prompt fires on counts 7, 14, 21 and so on. At 7 it stores 8, so the
					// same count does not show it again.
					if (launchCount > 1 && launchCount % 7 == 0) {
						AppDialog dialogValue = activity.activeDialog;
						if (dialogValue != null) {
							dialogValue.dismiss();
							activity.activeDialog = null;
						}
						int nextCount = launchCount + 1;
						activity.putIntPreference("Z4", nextCount);
						String title = Translations.getTranslation("sc13");
						String message = Translations.getTranslation("sc16");
						String positiveLabel = Translations.getTranslation("sc17");
						activity.activeDialog = AppDialog.showStyledDialog(activity, title, message, positiveLabel, new MenuClickListener(activity, 2), null, -1.0f);
					}
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Context context = requireContext();
		float density = context.getResources().getDisplayMetrics().density;
		// True on large or xlarge screens; it later selects the smaller icon size and the tighter
		// default depth.
		boolean useCompact = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		boolean appAlignCenter = false;
		CardLayout header = view.findViewById(headerViewId);
		header.setTitle(R.string.app_name);
		RecyclerView list = view.findViewById(listViewId);
		BillingActivity activity = getHostActivity();
		// The list is built only once and kept on the activity, and the module loader in onStart
		// works on that same list.
		if (activity.items == null) {
			activity.items = PackageModule.buildModuleList(activity);
		}
		List<Object> items = activity.items;
		String TAG = "ACTIVITY_PRO";
		String message = String.valueOf(activity.dream);
		Log.e(TAG, message);
		boolean dreamFlag = activity.dream;
		// A saved state overrides the activity's flag. A missing "Dream" key reads as false.
		if (savedInstanceState != null) {
			dreamFlag = savedInstanceState.getBoolean("Dream");
		}
		if (dreamFlag) {
			String label = BaseActivity.decodeBase64("IFBybw==");
			header.ensureTitleView();
			header.titleView.append(label);
		}
		Configuration config = activity.getResources().getConfiguration();
		// Large screens in landscape read their column setting from "AG"; every other
		// configuration reads "AD".
		boolean useLandscapeColumns = ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE && config.orientation == Configuration.ORIENTATION_LANDSCAPE);
		String prefKey = "AD";
		if (useLandscapeColumns) {
			prefKey = "AG";
		}
		SharedPreferences prefs = activity.getPreferences();
		// Layout animation is on unless "AC" has been stored as false.
		if (prefs.getBoolean("AC", true)) {
			list.setLayoutAnimation(createLayoutAnimation());
		}
		int spanCount = prefs.getInt(prefKey, 0);
		// A stored value of 0 means auto: one column per 260dp of width, so 800dp gives 3, and at
		// least one. Any non-zero stored value v means v+1 columns.
		if (spanCount == 0) {
			int screenWidthDp = config.screenWidthDp;
			spanCount = Math.max(1, screenWidthDp / 260);
		} else {
			spanCount += 1;
		}
		// Built in step with items. String entries are section headings that fill a whole row, so
		// with 3 columns a heading spans 3 and a module spans 1.
		List<Integer> spanSizes = new ArrayList<>();
		for (Object item : items) {
			boolean labelSpanFull = item instanceof String;
			int spanSize = labelSpanFull ? spanCount : 1;
			spanSizes.add(spanSize);
		}
		// The span sizes are fixed here. GridSpanLookup answers 1 for any position past the end of
		// this list.
		RecyclerView.LayoutManager layoutManager = new AppGridLayoutManager(requireContext(), spanCount, spanSizes);
		list.setLayoutManager(layoutManager);
		AppListAdapter adapter = new AppListAdapter();
		adapter.compact = useCompact;
		adapter.items = items;
		adapter.fragment = this;
		int apValue = prefs.getInt("AD", 0);
		// Items are drawn centered only when the stored "AD" value is 0.
		appAlignCenter = (apValue == 0);
		adapter.centered = appAlignCenter;
		// The app's own icon is the placeholder for modules that have no loaded icon.
		adapter.placeholderIcon = requireContext().getApplicationInfo().loadIcon(requireContext().getPackageManager());
		adapter.notifyDataSetChanged();
		String key = "AB";
		// The depth defaults to 0 on large screens and 2 otherwise. The adapter uses it to scale
		// icon size and elevation, and it is set before the adapter is attached so the first bind
		// sees it.
		int defaultMode = 0;
		if (!useCompact) {
			defaultMode = 2;
		}
		adapter.depth = prefs.getInt(key, defaultMode);
		list.setAdapter(adapter);
	}

	/**
	 * Picks a title, message, button and listener from the module's state, then shows them
	 * anchored to the tapped view. The one exception is a launchable, up-to-date module, which
	 * starts at once with no dialog.
	 */
	public final void showAppDialog(PackageModule app, View anchor) {
		BillingActivity activity = getHostActivity();
		String title;
		String message;
		String positiveLabel;
		View.OnClickListener clickListener;
		if (app.installed) {
			Intent intent = app.getLaunchIntent(activity.getPackageManager());
			if (intent != null) {
				String version = app.versionName;
				String revision = app.revision;
				// Missing revisions count as "0" in the version comparison.
				if (revision == null) {
					revision = "0";
				}
				String revisionAlt = app.revisionAlt == null ? "0" : app.revisionAlt;
				int sdkInt = Build.VERSION.SDK_INT;
				boolean outdated = false;
				// Only SDK 30 compares against revision, and SDK 31 and above compare against
				// revisionAlt. Below 30 a module is never treated as outdated.
				if (sdkInt == 30) {
					outdated = ModuleListUtils.isVersionOlder(version, revision);
				} else if (sdkInt >= 31) {
					outdated = ModuleListUtils.isVersionOlder(version, revisionAlt);
				}
				if (outdated) {
					// Modules listed in activity.beyond get a separate title and message.
					boolean premium = activity.beyond.contains(app.packageName);
					String key = premium ? "ma12_03" : "ma12_02";
					String headerKey = premium ? "ma10_02" : "ma10";
					title = Translations.getTranslation(headerKey);
					message = formatString(key, app.label, app.label);
					positiveLabel = Translations.getTranslation("ma22");
					clickListener = new AppClickListener(this, intent);
				} else {
					SharedPreferences prefs = activity.getPreferences();
					boolean ncValue = prefs.getBoolean("AE", false);
					boolean companionMissing = false;
					// Setting "AE" to true skips the companion check. Otherwise a module is
					// blocked only when its category matches the literal and goodLockInstalled is
					// false.
					if (!ncValue) {
						String category = app.category;
						String b64 = "VW5pdA==";
						boolean unit = category.equals(b64);
						if (unit) {
							boolean good = PackageModule.goodLockInstalled;
							if (!good) {
								companionMissing = true;
							}
						}
					}
					// Launching returns early, so the shared showDialogWithView call is skipped.
					if (ncValue || !companionMissing) {
						startActivity(intent);
						return;
					}
					title = formatString("ma38", app.label);
					message = formatString("ma39", app.label) + "\n\n" + formatString("ma41", app.label);
					positiveLabel = Translations.getTranslation("ma22");
					clickListener = new AppClickListener(activity, intent);
				}
			} else {
				// Installed but without a launch intent: the dialog only dismisses.
				title = formatString("ma35", app.label);
				message = formatString("ma36", app.label, app.label);
				positiveLabel = "OK";
				clickListener = new DismissListener(this);
			}
		} else {
			// Not installed: the dialog offers the ma34 action, and its listener dismisses.
			title = formatString("ma32", app.label);
			message = formatString("ma33", app.label);
			positiveLabel = formatString("ma34");
			clickListener = new DismissListener(this);
		}
		activity.showDialogWithView(title, message, positiveLabel, clickListener, anchor);
	}

	/**
	 * Binds the shared items list into a grid. String items are headings and PackageModule items
	 * are app tiles, and the fragment sets the display fields before attaching the adapter.
	 */
	public static class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public AppListFragment fragment;
		public List<Object> items;
		public boolean centered;
		public boolean compact;
		public int depth;
		public Drawable placeholderIcon;

		private AppListAdapter() {
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			View view = holder.itemView;
			int viewType = (Integer) view.getTag();
			// A tag of -1 marks a LinearLayout whose child 0 is a title and child 2 a button. The
			// button gets a listener that does nothing.
			if (viewType == -1) {
				LinearLayout ll = (LinearLayout) view;
				TextView title = (TextView) ll.getChildAt(0);
				TextView button = (TextView) ll.getChildAt(2);
				String titleText = Translations.getTranslation("m005");
				title.setText(titleText);
				String buttonText = Translations.getTranslation("ma34");
				button.setText(buttonText);
				button.setOnClickListener(NoOpClickListener.INSTANCE);
				return;
			}
			TextView item = (TextView) view;
			Context context = item.getContext();
			// Each colour falls back to gray when the theme does not define it.
			int[] attrs = {R.attr.rippleColor, R.attr.cardBackgroundColor, android.R.attr.titleTextColor, android.R.attr.textColor};
			TypedArray typedArray = context.obtainStyledAttributes(attrs);
			int rippleColor = typedArray.getColor(0, Color.GRAY);
			int cardColor = typedArray.getColor(1, Color.GRAY);
			int titleColor = typedArray.getColor(2, Color.GRAY);
			int textColor = typedArray.getColor(3, Color.GRAY);
			typedArray.recycle();
			if (viewType == 0) {
				item.setTextColor(titleColor);
				item.setTextSize(18.0f);
				item.setTypeface(context.getResources().getFont(R.font.montserrat_bold));
				item.setText((String) items.get(position));
				return;
			}
			// The icon size grows with depth. With depth 2 on a normal screen it is 40 × 3 = 120,
			// used directly as pixel bounds.
			int paddingLevel = depth + 1;
			PackageModule app = (PackageModule) items.get(position);
			boolean installed = app.installed;
			int iconSizeDp = compact ? 28 : 40;
			int iconSize = iconSizeDp * paddingLevel;
			Rect iconBounds = new Rect(0, 0, iconSize, iconSize);
			int tertiary = (textColor > Color.GRAY) ? 127 : 191;
			int background = 0;
			// Centered tiles get the card colour and an elevation of 2 per level. Other tiles are
			// transparent with no elevation.
			if (centered) {
				background = cardColor;
			}
			Drawable bg = BaseActivity.createRippleBackground(background, rippleColor);
			item.setBackground(bg);
			float elevation = 0.0f;
			if (centered) {
				elevation = paddingLevel * 2.0f;
			}
			item.setElevation(elevation);
			item.setGravity(centered ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
			int textCol = textColor;
			// Uninstalled modules are dimmed only in the non-centered layout; the tertiary value
			// sets the grey level.
			boolean conditionForGray = !centered && !installed;
			if (conditionForGray) {
				textCol = Color.rgb(tertiary, tertiary, tertiary);
			}
			item.setTextColor(textCol);
			float textSize = centered ? 17.0f : 14.0f;
			item.setTextSize(textSize);
			String label = app.label;
			item.setText(label);
			AppClickListener clickListener = new AppClickListener(this, app);
			item.setOnClickListener(clickListener);
			AppLongClickListener longClickListener = new AppLongClickListener(this, app);
			item.setOnLongClickListener(longClickListener);
			// The first two arguments are the left and top slots, so centered tiles show the icon
			// at the start and other tiles show it above the text.
			if (app.installed) {
				Drawable appIcon = app.icon;
				appIcon.setBounds(iconBounds);
				Drawable topIcon = centered ? appIcon : null;
				Drawable leftIcon = centered ? null : appIcon;
				item.setCompoundDrawables(topIcon, leftIcon, null, null);
			} else if (TextUtils.isEmpty(app.iconUrl)) {
				Drawable placeholder = placeholderIcon;
				placeholder.setBounds(iconBounds);
				Drawable leftDrawable = centered ? placeholder : null;
				Drawable rightDrawable = centered ? null : placeholder;
				item.setCompoundDrawables(leftDrawable, rightDrawable, null, null);
			} else {
				// Otherwise Glide loads the URL into IconTarget, which sets the bounds and the
				// slot on each drawable it receives, the placeholder included.
				Glide.with(item.getContext()).asDrawable().load(app.iconUrl).fallback(new ColorDrawable()).placeholder(placeholderIcon)
						.into(new IconTarget(this, iconBounds, item));
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int padding = (int) (24.0f * metrics.density);
			// Non-compact tiles halve the padding. At density 2 the padding is 48 px: a
			// non-centered tile gets 24 px on every side, and a centered tile keeps 48 px at the
			// start and end.
			int divisor = compact ? 1 : 2;
			TextView textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int drawablePadding = centered ? padding : padding / 2;
			textView.setCompoundDrawablePadding(drawablePadding);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			int maxLines = centered ? 1 : 2;
			textView.setLines(maxLines);
			int defaultPadding = padding / divisor;
			int startPadding = defaultPadding;
			if (centered) {
				startPadding = padding;
			}
			int topBottomPadding = padding / divisor;
			int endPadding = topBottomPadding;
			if (centered) {
				endPadding = padding;
			}
			textView.setPadding(startPadding, topBottomPadding, endPadding, topBottomPadding);
			// The view type is stored on the view because onBindViewHolder reads it back from the
			// tag to pick its branch.
			textView.setTag(viewType);
			return new RecyclerView.ViewHolder(textView) {};
		}

		@Override
		public int getItemCount() {
			// A null list shows as empty rather than failing.
			return items == null ? 0 : items.size();
		}

		@Override
		public int getItemViewType(int position) {
			return items.get(position) instanceof String ? 0 : 1;
		}
	}

	public static class AppGridLayoutManager extends GridLayoutManager {
		private AppGridLayoutManager(Context context, int spanCount, List<Integer> spanSizes) {
			super(context, spanCount);
			setSpanSizeLookup(new GridSpanLookup(this, spanSizes));
		}
	}
}
