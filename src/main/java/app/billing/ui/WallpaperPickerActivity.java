/*
 * Builds, in code, a screen with two tappable image previews labelled light and dark, plus an
 * apply button at the bottom. Tapping a preview opens a content picker; the picked image is shown
 * in that preview and kept as its tag, and the preview's view id serves as the request code. Apply
 * reads both tags and hands them to a WallpaperUpdateTask thread, whose Boolean result comes back
 * through a main-thread handler. On success the activity finishes and, unless the active live
 * wallpaper belongs to this package, opens the system live wallpaper chooser for W. Two checkboxes
 * store preferences B5 and B6 and explain themselves when switched on.
 */
package app.billing.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.settings.AppDialog;
import app.settings.BaseActivity;
import app.settings.DialogCallbacks;
import app.settings.Translations;
import app.wallpaper.ImageWallpaperService;
import app.widget.CardLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import yuh.yuh.finelock.R;
import yuh.yuh.finelock.W;

@SuppressLint({"WrongConstant", "ResourceType"})
public abstract class WallpaperPickerActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	// Generated once when the class loads, so every instance shares these ids and onClick,
	// onCheckedChanged and onActivityResult can match on them.
	public static final int imageOneId = View.generateViewId();
	public static final int imageTwoId = View.generateViewId();
	public static final int applyButtonId = View.generateViewId();
	public static final int checkOneId = View.generateViewId();
	public static final int checkTwoId = View.generateViewId();
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		String title, message;
		
		// Each box stores its state first; only switching it on shows an explanatory dialog, and
		// any other button is ignored.
		if(button.getId() == checkOneId) {
			getPreferences().edit().putBoolean("B5", isChecked).apply();
			
			if(!isChecked) {return;}
			
			title = Translations.getTranslation("d001");
			message = Translations.getTranslation("d002");
		} else if(button.getId() == checkTwoId) {
			getPreferences().edit().putBoolean("B6", isChecked).apply();
			
			if(!isChecked) {return;}
			
			title = Translations.getTranslation("d007");
			message = Translations.getTranslation("d008");
		} else {return;}
		
		AppDialog.showSimpleDialog(this, title, message, "OK", DialogCallbacks.NOOP);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		if(id == imageOneId || id == imageTwoId) {
			// The picked content Uri comes back in onActivityResult under this preview's id.
			Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			getImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			getImage.setType("image/*");
			
			// The view id doubles as the request code, see onActivityResult
			startActivityForResult(getImage, id);
		} else if(id == applyButtonId) {
			final TextView applyButton = (TextView) view;
			// Shows the in-progress text; on failure the handler replaces it with a retry text.
			applyButton.setText(Translations.getTranslation("a008"));
			
			final ImageView imageViewLight = findViewById(imageOneId);
			final ImageView imageViewDark = findViewById(imageTwoId);
			
			// Tags hold the Uri of a saved or picked image; a preview still showing the add icon
			// has a null tag.
			final Uri lightImageUri = (Uri) imageViewLight.getTag();
			final Uri darkImageUri = (Uri) imageViewDark.getTag();
			
			// Receives the outcome of the background save as a Boolean in msg.obj
			final Handler progressHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(@NonNull Message msg) {
					super.handleMessage(msg);
					
					// msg.obj is unboxed, so the task must always post a non-null Boolean.
					if((boolean) msg.obj) {
						finish();
						Activity thisActivity = WallpaperPickerActivity.this;
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(thisActivity);
						WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
						// If the active live wallpaper is already from this package, nothing more
						// is needed; otherwise the chooser opens preset to W.
						boolean imageIsOurs = wallpaperInfo != null && wallpaperInfo.getPackageName().equals(thisActivity.getPackageName());
						
						if(!imageIsOurs) {
							Intent open = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
							open.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(thisActivity, W.class));
							thisActivity.startActivity(open);
						}
					} else {
						applyButton.setText(Translations.getTranslation("sb34"));
						applyButton.setEnabled(true);
					}
				}
			};
			
			// The task gets both Uris, the button and both previews, and reports back through
			// progressHandler.
			Thread applyTask = new Thread(new WallpaperUpdateTask(
				this, lightImageUri, darkImageUri, view, imageViewDark, imageViewLight, progressHandler
			));
			applyTask.start();
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int textColor, highlightColor, rippleColor, pressedColor, buttonColor, navigationBarColor, buttonTextColor;
		
		// getColor indexes below follow this array's order; a missing attribute falls back to the
		// default given there.
		TypedArray attrs = obtainStyledAttributes(new int[]{
			android.R.attr.textColor,
			R.attr.buttonColor,
			R.attr.rippleColor,
			R.attr.pressedColor,
			R.attr.highlightColor,
			android.R.attr.navigationBarColor,
			R.attr.buttonTextColor
		});
		
		textColor = attrs.getColor(0, Color.GRAY);
		buttonColor = attrs.getColor(1, Color.GRAY);
		rippleColor = attrs.getColor(2, Color.WHITE);
		pressedColor = attrs.getColor(3, Color.GRAY);
		highlightColor = attrs.getColor(4, Color.RED);
		navigationBarColor = attrs.getColor(5, Color.BLACK);
		buttonTextColor = attrs.getColor(6, Color.WHITE);
		
		// The array must not be read after recycle, so every color is taken out first.
		attrs.recycle();
		
		getWindow().setNavigationBarColor(navigationBarColor);
		getWindow().setNavigationBarDividerColor(navigationBarColor);
		
		float density = getResources().getDisplayMetrics().density;
		// 12 dp in pixels: at density 2.0 this is 24, doubled to 48 for the image row padding,
		// halved back to 24 for the labels, then 48 and 24 for the button margins.
		int commonSpacing = (int) (12 * density);
		
		Display display;
		// Activity.getDisplay is used only above Q; older levels use the window manager's default
		// display.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
			display = getDisplay();
		} else {
			WindowManager windowManager = getWindowManager();
			display = windowManager.getDefaultDisplay();
		}
		
		Point displaySize = new Point();
		// The real size includes system bars, so each preview is a third of the full screen, e.g.
		// 1080x2400 gives 360x800.
		display.getRealSize(displaySize);
		
		int displayOneThirdWidth = displaySize.x / 3;
		int displayOneThirdHeight = displaySize.y / 3;
		
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		CardLayout headingLayout = new CardLayout(this);
		headingLayout.setTitle(Translations.getTranslation("sb30"));
		contentLayout.addView(headingLayout);
		
		commonSpacing *= 2;
		
		// The first matching row wins, so the pressed row must stay ahead of the empty catch-all
		// row.
		ColorStateList filledColorStates = new ColorStateList(
			new int[][] {
				new int[] {android.R.attr.state_pressed},
				new int[] {}
			}, new int[] {
				pressedColor, textColor
			}
		);
		
		ColorStateList addIconColorStates = new ColorStateList(
			new int[][] {
				new int[] {android.R.attr.state_pressed},
				new int[] {}
			}, new int[] {
				pressedColor, textColor
			}
		);
		
		LinearLayout imageLayout = new LinearLayout(this);
		imageLayout.setPadding(0, commonSpacing, 0, commonSpacing);
		
		// Three weighted zero-width spacers split the free width equally around and between the
		// two previews.
		LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		spacerParams.weight = 1;
		
		ImageView imageOne = new ImageView(this);
		imageOne.setId(imageOneId);
		imageOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageOne.setOnClickListener(this);
		
		ImageView imageTwo = new ImageView(this);
		imageTwo.setId(imageTwoId);
		imageTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageTwo.setOnClickListener(this);
		
		imageLayout.addView(new View(this), spacerParams);
		imageLayout.addView(imageOne, new LinearLayout.LayoutParams(displayOneThirdWidth, displayOneThirdHeight));
		imageLayout.addView(new View(this), spacerParams);
		imageLayout.addView(imageTwo, new LinearLayout.LayoutParams(displayOneThirdWidth, displayOneThirdHeight));
		imageLayout.addView(new View(this), spacerParams);
		
		Uri currentImageUri;
		
		// Directory p in app-specific external storage; previews are set up only if it exists or
		// can be created.
		File externalFilesDirectory = getExternalFilesDir("p");
		if(externalFilesDirectory.exists() || externalFilesDirectory.mkdirs()) {
			// The icon is mutated so tinting it leaves other users of the same drawable unchanged.
			GradientDrawable previewBackground = new GradientDrawable();
			previewBackground.setCornerRadius(12f);
			previewBackground.setStroke(8, filledColorStates);
			
			Drawable addImageDrawable = getDrawable(R.drawable.ic_add_circle);
			addImageDrawable = addImageDrawable.mutate();
			addImageDrawable.setTintList(addIconColorStates);
			
			File currentImagePath = new File(externalFilesDirectory, ImageWallpaperService.lightImageName);
			// A saved file is shown and tagged so apply can use it as it stands; otherwise a
			// framed add icon, centered without cropping, is shown with no tag.
			if(currentImagePath.exists()) {
				currentImageUri = Uri.fromFile(currentImagePath);
				
				imageOne.setBackground(null);
				imageOne.setImageURI(currentImageUri);
				imageOne.setTag(currentImageUri);
			} else {
				imageOne.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageOne.setBackground(previewBackground);
				imageOne.setImageDrawable(addImageDrawable);
			}
			
			// A drawable holds a single callback view, so the second preview gets its own
			// background and icon.
			previewBackground = new GradientDrawable();
			previewBackground.setCornerRadius(12f);
			previewBackground.setStroke(8, filledColorStates);
			
			addImageDrawable = getDrawable(R.drawable.ic_add_circle);
			addImageDrawable = addImageDrawable.mutate();
			addImageDrawable.setTintList(addIconColorStates);
			
			currentImagePath = new File(externalFilesDirectory, ImageWallpaperService.darkImageName);
			if(currentImagePath.exists()) {
				currentImageUri = Uri.fromFile(currentImagePath);
				
				imageTwo.setBackground(null);
				imageTwo.setImageURI(currentImageUri);
				imageTwo.setTag(currentImageUri);
			} else {
				imageTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageTwo.setBackground(previewBackground);
				imageTwo.setImageDrawable(addImageDrawable);
			}
		}
		
		contentLayout.addView(imageLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout labelLayout = new LinearLayout(this);
		// commonSpacing is halved in place here, so the label row and the button below use the
		// single spacing.
		labelLayout.setPadding(0, commonSpacing /= 2, 0, commonSpacing);
		
		spacerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		spacerParams.weight = 1;
		
		TextView labelOne = new TextView(this);
		labelOne.setGravity(Gravity.CENTER);
		labelOne.setTypeface(Typeface.DEFAULT_BOLD);
		labelOne.setTextColor(textColor);
		labelOne.setTextSize(14f);
		labelOne.setText(Translations.getTranslation("sb40"));
		
		TextView labelTwo = new TextView(this);
		labelTwo.setGravity(Gravity.CENTER);
		labelTwo.setTypeface(Typeface.DEFAULT_BOLD);
		labelTwo.setTextColor(textColor);
		labelTwo.setTextSize(14f);
		labelTwo.setText(Translations.getTranslation("sb41"));
		
		labelLayout.addView(new View(this), spacerParams);
		labelLayout.addView(labelOne, new LinearLayout.LayoutParams(displayOneThirdWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		labelLayout.addView(new View(this), spacerParams);
		labelLayout.addView(labelTwo, new LinearLayout.LayoutParams(displayOneThirdWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		labelLayout.addView(new View(this), spacerParams);
		
		contentLayout.addView(labelLayout);
		
		// A weighted zero-height spacer takes the leftover height and pushes the button holder to
		// the bottom.
		spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		spacerParams.weight = 1;
		View spacer = new View(this);
		contentLayout.addView(spacer, spacerParams);
		
		FrameLayout buttonHolder = new FrameLayout(this);
		buttonHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonHolder.setBackgroundColor(navigationBarColor);
		// Four times the header's elevation, so the bottom bar draws above the content.
		buttonHolder.setElevation(headingLayout.getElevation() * 4f);
		contentLayout.addView(buttonHolder);
		
		TextView applyButton = new TextView(this);
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// With the example spacing of 24, margins are 48 at the sides and 24 above and below.
		buttonParams.setMargins(commonSpacing * 2, commonSpacing, commonSpacing * 2, commonSpacing);
		applyButton.setAllCaps(true);
		applyButton.setBackground(createRippleBackground(buttonColor, rippleColor));
		applyButton.setGravity(Gravity.CENTER);
		applyButton.setId(applyButtonId);
		applyButton.setPadding(commonSpacing, commonSpacing, commonSpacing, commonSpacing);
		applyButton.setTypeface(Typeface.DEFAULT_BOLD);
		applyButton.setTextSize(14f);
		applyButton.setTextColor(buttonTextColor);
		applyButton.setText(Translations.getTranslation("a006"));
		applyButton.setOnClickListener(this);
		buttonHolder.addView(applyButton, buttonParams);
		
		setContentView(contentLayout);
	}
	
	// Copies the content at imageUri into directory p under fileName; returns true only if the
	// source opens, the target opens and every write succeeds, and false on any failure along the
	// way.
	public final boolean copyImageToStorage(Uri imageUri, String fileName) {
		InputStream inputStream;
		try {
			inputStream = getContentResolver().openInputStream(imageUri);
		} catch (IOException e) {
			return false;
		}
		
		File externalFilesDirectory = getExternalFilesDir("p");
		if(externalFilesDirectory.exists() || externalFilesDirectory.mkdirs()) {
			Uri destinationImageUri = Uri.fromFile(new File(externalFilesDirectory, fileName));
			
			ParcelFileDescriptor desc;
			try {
				// For a file Uri, mode w opens the file write-only, creating it or truncating
				// earlier contents.
				desc = getContentResolver().openFileDescriptor(destinationImageUri, "w");
			} catch (FileNotFoundException e) {
				return false;
			}
			
			if(desc == null) {
				return false;
			}
			
			FileOutputStream file = new FileOutputStream(desc.getFileDescriptor());
			
			try {
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream; e.g.
				// a 2500-byte image takes reads of 1024, 1024 and 452.
				byte[] bytes = new byte[1024];
				int read;
				while((read = inputStream.read(bytes)) > 0) {
					file.write(bytes, 0, read);
				}
				
				inputStream.close();
				file.close();
			} catch (IOException e) {
				return false;
			}
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK && data != null) {
			// The request code is the id of the tapped preview, so findViewById returns that
			// preview; a cancelled pick leaves its image and tag unchanged.
			ImageView imageView = findViewById(requestCode);
			
			Uri imageUri = data.getData();
			// Drops the placeholder frame and stores the Uri in the tag, which is what apply
			// reads.
			imageView.setBackground(null);
			imageView.setImageURI(imageUri);
			imageView.setTag(imageUri);
		}
	}
}
