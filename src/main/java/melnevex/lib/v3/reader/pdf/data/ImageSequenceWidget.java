/*
 * Describes an image sequence whose file names come from a format string with an <Id> placeholder
 * and an inclusive id range. The constructor reads the format, id length, start and end, the frame
 * and a run-when-active flag from a plist Dict. buildFileNames then expands these into the
 * imageFiles list. load marks the widget loaded only once every listed file exists beside the page
 * file.
 */
package melnevex.lib.v3.reader.pdf.data;

import android.graphics.RectF;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.v3.utils.AppHelper;

public class ImageSequenceWidget extends Widget {
    private static final String imageFormatKey = "ImageFormat";
    private static final String idLengthKey = "ImageIdLength";
    private static final String idStartKey = "ImageIdStart";
    private static final String idEndKey = "ImageIdEnd";

    private static final String frameKey = "Frame";
    private static final String runWhenActiveKey = "RunWhenActive";

    // format of image, should contain the <Id> tag
    private String imageFormat = "jpg";
    // length of the zero-padded id
    private int idLength = 0;

    // specify the first identifier for the image sequence
    private int idStart = 0;
    // specify the last identifier for the image sequence
    private int idEnd = 0;

    private RectF frame = new RectF();
    private boolean runWhenActive = false;

    private List<String> imageFiles = new ArrayList<>();

    public ImageSequenceWidget(Dict dict) {
        super(dict);
        type = WidgetType.ImageView360;

        // Specify the identifier format of the image sequence.
        //
        // Use <Id> to indicate where to interpolate the identifier.
        // For example, myFile_<Id>.jpg
        try {
            imageFormat = dict.getConfiguration(imageFormatKey).getValue();
        } catch (NullPointerException e) {
        }

        try {
            // All three integers are read in one block: if any lookup yields null, all three reset
            // to 0, which still produces one file name for id 0.
            idLength = dict.getConfigurationInteger(idLengthKey).getValue();
            idStart = dict.getConfigurationInteger(idStartKey).getValue();
            idEnd = dict.getConfigurationInteger(idEndKey).getValue();
        } catch (NullPointerException e) {
            idLength = 0;
            idStart = 0;
            idEnd = 0;
        }

        try {
            // A missing key or malformed rectangle keeps the empty frame.
            frame = parseRect(dict.getConfiguration(frameKey).getValue());
        } catch (Exception e) {
        }

        PListObject runWhenActiveVal = dict.getConfigurationObject(runWhenActiveKey);
        if (runWhenActiveVal != null)
            runWhenActive = runWhenActiveVal.getType() == PListObjectType.TRUE;

        // File names are computed once here, after every field has been read.
        buildFileNames();
    }

    private void buildFileNames() {
        imageFiles = new ArrayList<>();
        String format = imageFormat;
        int len = idLength;
        // The range is inclusive, so start 3 and end 5 give three names; if end is below start,
        // the list is empty and load marks the widget loaded at once.
        for (int i = idStart; i <= idEnd; i++) {
            String s = Integer.toString(i);
            // Left-pads with zeros up to idLength: id 7 with length 3 becomes "007", and an id
            // already longer than len is kept whole.
            while (s.length() < len)
                s = "0" + s;
            // Every <Id> occurrence is replaced, so "shot_<Id>.jpg" with id 7 and length 3 gives
            // "shot_007.jpg".
            s = format.replace("<Id>", s);
            imageFiles.add(s);
        }
    }

    @Override
    public void load(PageInfo pageInfo) {
        if (!loaded) {
            File infile = new File(pageInfo.getFilePath());
            for (String s : imageFiles) {
                pageInfo.getSourcePageIndex();
                // Stops at the first missing file, leaving loaded false so the next call checks
                // the whole list again.
                if (!AppHelper.isInteractiveFileExists(infile.getParentFile(), s))
                    return;
            }
            loaded = true;
        }
    }

    public RectF getFrame() {
        return frame;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public int getIdEnd() {
        return idEnd;
    }

    public int getIdLength() {
        return idLength;
    }

    public int getIdStart() {
        return idStart;
    }

    public List<String> getImageFiles() {
        return imageFiles;
    }

    public boolean isRunWhenActive() {
        return runWhenActive;
    }

}
