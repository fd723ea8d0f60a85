// Stand-in for ExoPlayer 1.x (not served): where an extractor puts what it extracts.
package com.google.android.exoplayer.extractor;

public interface ExtractorOutput {
}
