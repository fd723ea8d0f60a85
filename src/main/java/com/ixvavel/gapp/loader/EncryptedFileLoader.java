/*
 * Glide stream model loader that opens the model string as a file path and wraps it in an
 * XorInputStream keyed by the filePath given to the constructor. Each fetcher stores the stream it
 * opens in the loader's shared inputStream field, and cleanup closes whatever that field holds. If
 * cleanup runs before loadData has opened anything, it does nothing.
 */
package com.ixvavel.gapp.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.ixvavel.gapp.security.XorInputStream;
import logging.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedFileLoader implements StreamModelLoader<String> {

	private static final String TAG = Logger.makeTag(EncryptedFileLoader.class);
	
	private String filePath;
	private InputStream inputStream;
	
	public EncryptedFileLoader(String filePath) {
		this.filePath = filePath;
	}
	
	@Override
	public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
		return new DataFetcher<InputStream>() {

			@Override
			public void cleanup() {
				// the stream is only set once loadData has opened the file
				if (inputStream == null) {
					return;
				}
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.error(TAG, "Can't close input stream", e);
				}
			}

			@Override
			public void cancel() {
				// cancel is ignored
			}

			@Override
			public String getId() {
				// The model path serves as Glide's cache id, so two loads of the same path share
				// an id.
				return model;
			}
			
			@Override
			public InputStream loadData(Priority priority) throws Exception {
				FileInputStream fis = new FileInputStream(model);
				inputStream = new XorInputStream(fis, EncryptedFileLoader.this.filePath);
				return inputStream;
			}
		};
	}

}
