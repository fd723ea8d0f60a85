// Stand-in for the OSS-licences activity (play-services-oss-licenses, not served): lists the app's third-party licences and shows each text.
package com.google.android.gms.oss.licenses;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the two raw resources the licences plugin puts into the app: third_party_license_metadata, one
 * "offset:length name" line per library, and third_party_licenses, the texts those lines point into.
 * An app without them shows an empty list.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    private final List<String> names = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLicenses();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a licence shows its text in a dialog here; the play-services activity
                // opens a separate licence screen for it.
                new AlertDialog.Builder(OssLicensesMenuActivity.this)
                        .setTitle(names.get(position))
                        .setMessage(texts.get(position))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        setContentView(list);
    }

    private void loadLicenses() {
        Resources res = getResources();
        int metadataId = res.getIdentifier("third_party_license_metadata", "raw", getPackageName());
        int licensesId = res.getIdentifier("third_party_licenses", "raw", getPackageName());
        if (metadataId == 0 || licensesId == 0) {
            return;
        }
        try {
            String metadata = new String(readRaw(res, metadataId), StandardCharsets.UTF_8);
            byte[] licenses = readRaw(res, licensesId);
            for (String line : metadata.split("\n")) {
                int space = line.indexOf(' ');
                int colon = line.indexOf(':');
                if (space < 0 || colon < 0 || colon > space) {
                    continue;
                }
                int offset = Integer.parseInt(line.substring(0, colon));
                int length = Integer.parseInt(line.substring(colon + 1, space));
                names.add(line.substring(space + 1).trim());
                texts.add(new String(licenses, offset, length, StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            names.clear();
            texts.clear();
        }
    }

    private static byte[] readRaw(Resources res, int id) throws IOException {
        try (InputStream in = res.openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
