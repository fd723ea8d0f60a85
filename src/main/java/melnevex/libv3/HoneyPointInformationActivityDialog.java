package melnevex.libv3;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.readerapp.R;

/**
 * Explains the honey points shown in the user profile. It runs as an activity with a dialog
 * theme, so it floats over the profile and closes back to it.
 */
public class HoneyPointInformationActivityDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honey_point_information);
        setFinishOnTouchOutside(true);
        findViewById(R.id.honey_point_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
