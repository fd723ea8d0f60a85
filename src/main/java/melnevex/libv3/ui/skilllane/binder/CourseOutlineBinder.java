/*
 * Lays out the lesson list of a course and decides what happens when a lesson is tapped. The first
 * row, and any row whose cover value differs from the previous lesson's, shows a group header;
 * other rows show the lesson content, with title, mm:ss duration and a free badge. A tap on a free
 * lesson goes to the listener. Otherwise the tap checks sign-in, the activity's static consent
 * flag and access, then shows either the start dialog, which opens the course through
 * LibraryUtils, or a payment prompt. setCourses, setListener, setSkillLaneInfo and setPurchased
 * must supply the state these paths read.
 */
package melnevex.libv3.ui.skilllane.binder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.arasthel.asyncjob.AsyncJob;
import model.CourseLesson;
import melnevex.lib.R;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.servicev4.shop.skillane.model.SkillLaneInfoServiceV4;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.skilllane.SkillLaneDetailActivity;
import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.SkillLaneDetailPriceDialogInfo;
import melnevex.libv3.utilities.LibraryUtils;
import pelvonor.adapter.ItemBinder;
import pelvonor.adapter.MultiTypeAdapter;

public class CourseOutlineBinder extends ItemBinder<CourseOutlineBinder.CourseOutlineHolder> {

    /**
     * Lessons in display order; consecutive lessons with the same cover value form one group. Null
     * until setCourses, which gives zero rows.
     */
    private ArrayList<CourseLesson> courses;
    private FragmentActivity activity;
    private AsyncJob.AsyncResultAction<CourseLesson> listener;
    /**
     * Holds the code given to setCourses and is passed as the title when a lesson is opened.
     */
    private String title;
    /**
     * Read at click time, so setPurchased after binding still changes which dialog appears and
     * whether the corporate open path is tried.
     */
    private boolean purchased;
    /**
     * Needed by the payment prompt for its message and price dialog; set through setSkillLaneInfo.
     */
    private SkillLaneInfoServiceV4 skillLaneInfo;

    public CourseOutlineBinder(MultiTypeAdapter host, FragmentActivity context, boolean purchased) {
        super(host);
        this.activity = context;
        this.purchased = purchased;
    }

    @Override
    public CourseOutlineHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skilllane_course_outline, parent, false);
        return new CourseOutlineHolder(view);
    }

    @Override
    public void bindViewHolder(final CourseOutlineHolder holder, final int position) {
        CourseLesson lesson = courses.get(position);
        // A null lesson returns early, leaving the recycled holder's previous contents in place.
        if (lesson == null) {
            return;
        }

        // The first row always starts a group. Later rows compare cover values with the row
        // before, ignoring case: a match shows the content block, a change shows a header whose
        // text comes from getAudioUrl. Example: covers A, a, B give header, content, header. This
        // lesson's getCoverUrl and the previous list entry must not be null here.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.headerText.setText(lesson.getAudioUrl());
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            if (lesson.getCoverUrl().equalsIgnoreCase(courses.get(position - 1).getCoverUrl())) {
                holder.headerLayout.setVisibility(View.GONE);
                // Clearing the text matters because holders are recycled and may still hold an
                // earlier header.
                holder.headerText.setText("");
                holder.contentLayout.setVisibility(View.VISIBLE);
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.headerText.setText(lesson.getAudioUrl());
                holder.contentLayout.setVisibility(View.GONE);
            }
        }

        holder.titleText.setText(lesson.getName());
        String durtion;
        try {
            // The value is treated as seconds and hours are dropped. Example: 3725 gives seconds
            // 3725 % 60 = 5 and minutes 62 % 60 = 2, so 02:05.
            float ele = lesson.getDuration();
            // The cast applies before the modulo, so fractional seconds are cut off first.
            int seconds = (int) ele % 60;
            int minutes = (int) (ele / 60f) % 60;
            durtion = String.format("%02d:%02d", minutes, seconds);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure shows this fixed fallback text instead of the formatted value.
            durtion = "00.00";
        }
        holder.durationText.setText(durtion);
        if (lesson.isFree()) {
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at click time using the position captured at bind time, so it
                // follows whatever now sits at that index.
                CourseLesson courseLesson = courses.get(position);
                if (courseLesson.isFree()) {
                    // listener must have been set through setListener before a free lesson is
                    // tapped.
                    listener.onResult(courseLesson);
                } else {
                    boolean isLoggedIn = UserSession2.getInstance().getSession().isRegistered();
                    // A user who is not registered gets the hosting activity finished and the tab
                    // host asked to start sign-in; nothing else runs.
                    if ( isLoggedIn == false ) {
                        activity.finish();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }
                    Log.d("20210514","SkillLaneCourseOutlineDetailBinder SkillLaneDetailActivity.isSkillLanceConsent: " + SkillLaneDetailActivity.consentGiven );

                    // consentGiven is a static flag on SkillLaneDetailActivity; without it the tap
                    // is redirected to that activity's static learn button.
                    if(SkillLaneDetailActivity.consentGiven){
                        boolean isPurchased = false;
                        try {
                            // Access is checked for this lesson's stream URL under the SKILLLANE
                            // content type and the signed-in user id; any exception along the
                            // chain leaves isPurchased false.
                            isPurchased = LibraryUtils.getInstance2().canAccessWithFormat(activity, ContentType.SKILLLANE.getIntValue(), courseLesson.getStreamUrl(), UserSession2.getInstance().getSession().getSession().getToken().getUserId());
                        }catch (Exception ee) {}
                        if ( isPurchased == true ) {
                            showPurchaseDialog(courseLesson);
                            return;
                        }

                        // Either the per-lesson check or the purchased flag is enough to reach the
                        // start dialog.
                        if (purchased) {
                            showPurchaseDialog(courseLesson);
                            return;
                        }

                        // Reached only when neither check grants access: the prompt names the
                        // course when skillLaneInfo has a non-empty name, and its positive button
                        // opens the price dialog for the whole course.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("ชำระเงินเพื่อเริ่มบทเรียน");
                        if (!TextUtils.isEmpty(skillLaneInfo.getName())) {
                            builder.setMessage("" + skillLaneInfo.getName());
                        }
                        builder.setPositiveButton("ชำระเงิน",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // onPurchaseFinished is empty, so finishing a purchase
                                        // here does not change purchased or refresh the rows.
                                        ViewPriceManager viewPriceManager = new ViewPriceManager(new SkillLaneDetailPriceDialogInfo(skillLaneInfo), activity) {
                                            @Override
                                            public void onPurchaseFinished() {
                                            }
                                        };
                                        viewPriceManager.showPriceDialog(activity.getSupportFragmentManager());

                                    }
                                });
                        builder.setNegativeButton("เอาไว้ก่อน",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }else{
                        SkillLaneDetailActivity.learnButton.performClick();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    /**
     * Holds the views one outline row needs; ids come from melnevex.lib.R imported above, while
     * the loading message in showPurchaseDialog comes from melnevex.libv3.R.
     */
    static class CourseOutlineHolder extends RecyclerView.ViewHolder {

        private TextView durationText;
        private TextView titleText;
        private View headerLayout;
        private TextView headerText;
        private View contentLayout;
        private View actionView;
        private TextView badgeText;

        public CourseOutlineHolder(View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.header);
            headerText = (TextView) itemView.findViewById(R.id.headerText);
            contentLayout = itemView.findViewById(R.id.content_description);
            titleText = (TextView) itemView.findViewById(R.id.skilllane_controller_title);
            actionView = itemView.findViewById(R.id.actionView);
            badgeText = (TextView) itemView.findViewById(R.id.video_free);
            durationText = (TextView) itemView.findViewById(R.id.videoDuration);
        }
    }

    /**
     * Replaces the list reference without notifying the host; code becomes the title used when a
     * lesson opens.
     */
    public void setCourses(ArrayList<CourseLesson> courses, String code) {
        this.courses = courses;
        this.title = code;
    }

    /**
     * Leaves purchased at false until setPurchased is called.
     */
    public CourseOutlineBinder(MultiTypeAdapter host, FragmentActivity context) {
        super(host);
        this.activity = context;
    }

    public void setListener(AsyncJob.AsyncResultAction<CourseLesson> listener) {
        this.listener = listener;
    }

    /**
     * Confirms starting a lesson, then opens it while a progress dialog is shown. The corporate
     * open path is used only when the session has corporate info, purchased is true and that info
     * reports active. Every other case uses the regular open path, including access granted only
     * by the per-lesson check.
     */
    private void showPurchaseDialog(final CourseLesson lesson) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("เริ่มบทเรียน");
        if (!TextUtils.isEmpty(lesson.getName())) {
            builder.setMessage(lesson.getName());
        }

        builder.setPositiveButton("เริ่ม",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog is dismissed from the open callback, not here.
                        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", activity.getString(melnevex.libv3.R.string.loading_message));


                        if ( UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null && purchased) {
                            if ( UserSession2.getInstance().getSession().getSession().getCorporateInfo().isActive() == true ){
                                // getId must parse as an int, otherwise NumberFormatException is
                                // thrown after the progress dialog is already up.
                                LibraryUtils.getInstance2().openCorpSkillLaneCourse(lesson.getStreamUrl(), title, Integer.parseInt(lesson.getId()), activity, new AsyncJob.AsyncResultAction<Boolean>() {
                                    @Override
                                    public void onResult(Boolean result) {
                                        // When the activity is finishing, the callback returns
                                        // without touching the dialog.
                                        if (activity.isFinishing())
                                            return;

                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            } else {
                                LibraryUtils.getInstance2().openSkillLaneCourse(lesson.getStreamUrl(), title, Integer.parseInt(lesson.getId()), activity, new AsyncJob.AsyncResultAction<Boolean>() {
                                    @Override
                                    public void onResult(Boolean result) {
                                        if (activity.isFinishing())
                                            return;

                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } else {
                            LibraryUtils.getInstance2().openSkillLaneCourse(lesson.getStreamUrl(), title, Integer.parseInt(lesson.getId()), activity, new AsyncJob.AsyncResultAction<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    if (activity.isFinishing())
                                        return;

                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }


                    }
                });
        builder.setNegativeButton("เอาไว้ก่อน",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setSkillLaneInfo(SkillLaneInfoServiceV4 skillLaneInfoServiceV4) {
        this.skillLaneInfo = skillLaneInfoServiceV4;
    }

    public void setPurchased(boolean isPurcharsed) {
        this.purchased = isPurcharsed;
    }
}
