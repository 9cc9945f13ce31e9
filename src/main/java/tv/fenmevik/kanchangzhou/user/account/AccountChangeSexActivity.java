/*
 * Gender picker in which the visible check mark, not a separate field, holds the choice. initView
 * shows the mark for the gender passed in the intent, and taps on the two rows move it. Confirm
 * posts the marked value and closes once the server reports success.
 */
package tv.fenmevik.kanchangzhou.user.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;

import tv.fenmevik.kanchangzhou.R;
import tv.fenmevik.kanchangzhou.base.CzinfoBaseActivity;

public class AccountChangeSexActivity extends CzinfoBaseActivity {


  @BindView(R.id.man_check)
  ImageView manI;
  @BindView(R.id.women_check)
  ImageView womenI;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_sex);
    initView();
  }

  private void initView() {
    setTitle("性别");
    // A missing extra defaults to 1. Every other value, not only 2, shows the second check mark.
    int gender = getIntent().getIntExtra("gender", 1);
    if(gender==1) {
      manI.setVisibility(View.VISIBLE);
      womenI.setVisibility(View.GONE);
    }
    else {
      manI.setVisibility(View.GONE);
      womenI.setVisibility(View.VISIBLE);
    }
  }

  public void save() {
    Net net = new Net();
    net.setUrl("https://api.example/api/v1/user/update");

    // Maps the visible mark back to a code: 1 when the first check shows, otherwise 2. For
    // example, a starting value of 0 shows the second mark and is saved as 2 unless the user
    // changes it.
    net.param("gender",manI.getVisibility()==View.VISIBLE?1:2);
    net.post(new Task<Result>() {
      @Override
      public void onResult(Result result) {
        if(result.success()){
          finish();
        }
      }
    });
  }


  /**
   * One handler serves all three ids. Only the confirm id triggers a network call; the other two
   * just move the mark.
   */
  @OnClick({R.id.man_layout, R.id.women_layout, R.id.confirm})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.man_layout) {
      womenI.setVisibility(View.GONE);
      manI.setVisibility(View.VISIBLE);
    } else if (id == R.id.women_layout) {
      womenI.setVisibility(View.VISIBLE);
      manI.setVisibility(View.GONE);
    } else if (id == R.id.confirm) {
      save();
    }
  }
}
