/*
 * File upload entity that, while writing, wraps the target stream in an OutputStreamProgress
 * reporting to a ProgressReporter for this entity, and lets callers poll the completed percentage.
 */
package android.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class ProgressFileEntity extends FileEntity
{
	ProgressListener progressListener;
	private OutputStreamProgress outstream;

	public ProgressFileEntity(File file, String contentType, ProgressListener progressListener)
	{
		super(file, contentType);
		this.progressListener = progressListener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException
	{
		this.outstream = new OutputStreamProgress(outstream, new ProgressReporter(this));
		super.writeTo(this.outstream);
	}

	/**
	 * Percentage of the file length written so far, e.g. 512 of 2048 bytes gives 25; the product
	 * is computed in long to avoid overflow. Returns 0 before writeTo or when the length is not
	 * positive.
	 */
	public int getProgress()
	{
		if (this.outstream != null)
		{
			long contentLength = getContentLength();

			if (contentLength > 0)
			{
				return (int) (this.outstream.getWrittenLength() * 100 / contentLength);
			}
		}
		return 0;
	}

	public interface ProgressListener
	{
		void onProgress(int percent);
	}

}
