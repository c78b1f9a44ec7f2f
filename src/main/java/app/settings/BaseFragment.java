package app.settings;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

  public LayoutAnimationController createLayoutAnimation() {
    AnimationSet set = new AnimationSet(true);
    Animation[] animations = new Animation[] {
        new TranslateAnimation(0, 0, -0.2f, 0), new AlphaAnimation(0, 1), new ScaleAnimation(1.05f, 1, 1.05f, 1, 0.5f, 0.5f),
    };
    for (int count = animations.length, i = 0; i < count; i++) set.addAnimation(animations[i]);
    set.setDuration(75);
    return new LayoutAnimationController(set);
  }

  @SuppressWarnings({"unchecked"})
  public <A extends BaseActivity> A getHostActivity() {
    return (A) getActivity();
  }
}
