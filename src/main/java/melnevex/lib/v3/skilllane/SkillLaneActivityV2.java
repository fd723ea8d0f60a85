package melnevex.lib.v3.skilllane;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import model.CourseLesson;

/**
 * Plays an online course: hosts the course reader for the lessons of the course outline, under
 * the course title, and plays the lesson it is given (its number and stream), as picking it in the
 * outline does.
 */
public class SkillLaneActivityV2 extends AppCompatActivity {

    public static final String COURSE_OUTLINE_DATA_KEY = "COURSE_OUTLINE_DATA_KEY";
    public static final String TITLE_VIDEO_DATA_KEY = "TITLE_VIDEO_DATA_KEY";
    public static final String URL_VIDEO_DATA_KEY = "URL_VIDEO_DATA_KEY";
    public static final String ID_VIDEO_DATA_KEY = "ID_VIDEO_DATA_KEY";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        setTitle(getIntent().getStringExtra(TITLE_VIDEO_DATA_KEY));
        // After a recreation the fragment manager restores the reader itself.
        if (savedInstanceState == null) {
            ArrayList<CourseLesson> outline =
                    (ArrayList<CourseLesson>) getIntent().getSerializableExtra(COURSE_OUTLINE_DATA_KEY);
            SkillLaneReaderFragment reader = SkillLaneReaderFragment.newInstance(outline);
            String lessonNumber = getIntent().getStringExtra(ID_VIDEO_DATA_KEY);
            for (int i = 0; i < outline.size(); i++) {
                if (outline.get(i).getNumber().equals(lessonNumber)) {
                    reader.setCurrentIndex(i);
                }
            }
            reader.setMediaUrl(getIntent().getStringExtra(URL_VIDEO_DATA_KEY), true);
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), reader)
                    .commit();
        }
    }
}
