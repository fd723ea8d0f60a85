package melnevex.libv3.helpshift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.readerapp.R;

import java.util.ArrayList;

import melnevex.libv3.utilities.MediaPreviewModel;
import melnevex.libv3.view.MediaPreviewView;

/**
 * Shown once a problem report was sent: the result the service gave for it and the media that
 * went with the report. Both are set before the dialog is shown.
 */
public class ReportResultDialog extends DialogFragment {

    private String reportResult;
    private ArrayList<MediaPreviewModel> mediaList = new ArrayList<>();

    public void setReportResult(String reportResult) {
        this.reportResult = reportResult;
    }

    public void setMediaList(ArrayList<MediaPreviewModel> mediaList) {
        this.mediaList = mediaList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report_result, container, false);
        ((TextView) view.findViewById(R.id.report_result_text)).setText(reportResult);

        MediaPreviewView mediaPreview = (MediaPreviewView) view.findViewById(R.id.report_result_media);
        // The same two-tile preview the report screen shows.
        mediaPreview.setMode(MediaPreviewView.MODE_DOUBLE);
        mediaPreview.setInfo(mediaList);
        mediaPreview.setVisibility(mediaList == null || mediaList.isEmpty() ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.report_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
