/*
 * Shows the names of the lessons a caller passes in as a single-choice list and hands back the
 * tapped position as this activity's result. The caller starts it for a result with an ArrayList
 * of CourseLesson under COURSE_OUTLINE_DATA_KEY and, optionally, the playing index. On RESULT_OK
 * the caller reads the index from COURSE_OUTLINE_INDEX_RESULT_KEY; leaving with back sets no
 * result, so the caller gets Android's default RESULT_CANCELED.
 */
package melnevex.lib.v3.skilllane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import model.CourseLesson;

/**
 * Lists the lessons of a course, with the one playing marked; tapping a lesson returns its index
 * to the course reader.
 */
public class SkillLaneCourseOutline extends AppCompatActivity {

    public static final String COURSE_OUTLINE_DATA_KEY = "COURSE_OUTLINE_DATA_KEY";
    public static final String COURSE_OUTLINE_PLAYING_POSITION_KEY = "COURSE_OUTLINE_PLAYING_POSITION_KEY";
    public static final String COURSE_OUTLINE_INDEX_RESULT_KEY = "COURSE_OUTLINE_INDEX_RESULT_KEY";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the list empty; a Serializable of any type other than an
        // ArrayList under this key fails the cast.
        ArrayList<CourseLesson> lessons =
                (ArrayList<CourseLesson>) getIntent().getSerializableExtra(COURSE_OUTLINE_DATA_KEY);
        List<String> names = new ArrayList<>();
        if (lessons != null) {
            for (CourseLesson lesson : lessons) {
                names.add(lesson.getName());
            }
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int playing = getIntent().getIntExtra(COURSE_OUTLINE_PLAYING_POSITION_KEY, -1);
        // The default of -1 and any index past the end mark nothing: with 3 lessons, an index of 3
        // is skipped.
        if (playing >= 0 && playing < names.size()) {
            list.setItemChecked(playing, true);
            list.setSelection(playing);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // Positions follow the order of the lessons extra, since names was filled from it
                // one for one.
                result.putExtra(COURSE_OUTLINE_INDEX_RESULT_KEY, position);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        setContentView(list);
    }
}
