package com.valvirex.vulture.business;

import android.os.Message;
import android.utils.ThreadedHandler;

import android.utils.JsonUtil;

import com.valvirex.libra.web.api.rest.data.UploadAlbumOK;
import com.valvirex.libra.web.api.rest.data.UploadFile;
import com.valvirex.shared.Msg;

import network.http.HttpUploader;

import java.net.URI;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import vulture.business.DatabaseAccessor;
import vulture.business.rest.RestApiAccessor;

/**
 * Queues album uploads. Each task is stored first, then uploaded on the handler's thread, and
 * every status change is reported to the listener.
 */
public class AlbumUploadManager {
	
	private static final Logger LOGGER = Logger
			.getLogger(AlbumUploadManager.class.getName());

	private ThreadedHandler handler;
	private RestApiAccessor.RestApiListener mRestApiListener;
	private DatabaseAccessor mDatabaseAccessor;
	private RestApiAccessor mRestApiAccessor;
	
	public AlbumUploadManager(DatabaseAccessor databaseAccessor, RestApiAccessor restApiAccessor, RestApiAccessor.RestApiListener restApiListener){
		// Uploads are posted to this handler rather than run on the caller's thread.
		this.handler = ThreadedHandler.create("AlbumUploadManager", 10, null);
		this.mDatabaseAccessor = databaseAccessor;
		this.mRestApiAccessor = restApiAccessor;
		this.mRestApiListener = restApiListener;
	}

	public void addNewUploadFile(long nemoId, String[] fnames){
		// A zero id or a null or empty file array is ignored. Nothing is stored and the
		// listener is not called.
		if(nemoId == 0 || null==fnames || fnames.length==0){
			return;
		}
		ArrayList<String> fnameList = new ArrayList<String>();
		for(int i=0; i<fnames.length; i++){
			fnameList.add(fnames[i]);
		}
		// The current time in milliseconds becomes the task id, so two tasks created in the same
		// millisecond share an id.
		long uploadingId = System.currentTimeMillis();
		UploadFile uploadFile = new UploadFile();
		uploadFile.setId(uploadingId);
		uploadFile.setNemoId(nemoId);
		uploadFile.setUploadFiles(fnameList);
		uploadFile.setStatus(UploadFile.Status.UPLOAD.getStatus());
		// The record is saved before the job is queued because the job reads it back by this id.
		mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
		//添加上传任务成功，通知界面刷新
		sendMsg2Activity();
		startupUploadThread(uploadingId);
		
	}
	
	//重新上传
	public void reUpload(long uploadingId){
		UploadFile uploadFile = mDatabaseAccessor.queryUploadFile(uploadingId);
		uploadFile.setStatus(UploadFile.Status.UPLOAD.getStatus());
		mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
		//重新添加上传任务成功，通知界面刷新
		sendMsg2Activity();
		startupUploadThread(uploadingId);
	}
	
	private void sendMsg2Activity() {
		Message msg = Message.obtain();
		msg.what = Msg.Business.BS_NEMO_ALBUM_LOADEDING;
		msg.arg1 = 200;
		mRestApiListener.onRestApiResult(msg);
	}

	private void startupUploadThread(long uploadingId){
		// Reloads the task by id so the job uploads what was just stored.
		UploadFile uploadFile = mDatabaseAccessor.queryUploadFile(uploadingId);
		handler.post(new UploadAlbumFileJob(uploadFile));
	}
	
	/**
	 * Uploads all files of one task in a single request, then stores the outcome. Both the normal
	 * path and the exception path end with a listener call.
	 */
	private class UploadAlbumFileJob implements Runnable{

		private UploadFile uploadFile;
		
		UploadAlbumFileJob(UploadFile uploadFile){
			this.uploadFile = uploadFile;
		}
		
		private Message getMessage() {
			Message msg = Message.obtain();
			msg.what = Msg.Business.BS_UPLOAD_ALBUM_RESPONSE;
			msg.obj = UploadAlbumFileJob.this;
			return msg;
		}

		@Override
		public void run()
		{
			executeUpload();
		}
		
		private void executeUpload(){
			URI uri = mRestApiAccessor.getUploadAlbumFileUri(uploadFile.getNemoId());
			try {
				HttpResponse httpResp = HttpUploader.upload(uri, uploadFile.getUploadFiles());
				
				int retCode = httpResp.getStatusLine().getStatusCode();
				// obj is set to the task id in every branch, so the job reference from getMessage
				// never reaches the listener.
				Message msg = getMessage();
				// Only HTTP 200 counts as success. Any other status is passed on in arg1 and the
				// task is marked failed.
				if(retCode == 200){
					msg.arg1 = 200;
					msg.obj = uploadFile.getId();
					// The record id is parsed from the body before the success status is saved. A
					// parse error falls into the catch and marks the task failed.
					UploadAlbumOK uploadAlbumOK = JsonUtil.toObject(EntityUtils.toString(httpResp
							.getEntity()), UploadAlbumOK.class);
					uploadFile.setStatus(UploadFile.Status.UPLOAD_SUCCED.getStatus());
					uploadFile.setRecordid(uploadAlbumOK.getRecordid());
					mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
					LOGGER.info("upload vod: Success, uploadingId:"+uploadFile.getId()+", fname:"+uploadFile.getUploadFiles().get(0));
				}else{
					msg.arg1 = retCode;
					msg.obj = uploadFile.getId();
					uploadFile.setStatus(UploadFile.Status.UPLOAD_FAIL.getStatus());
					mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
					LOGGER.warning("upload vod: Fail, uploadingId:"+uploadFile.getId()+",fname:"+uploadFile.getUploadFiles().get(0)+" ret code:"+retCode);
				}		
				
				mRestApiListener.onRestApiResult(msg);
			} catch (Exception e) {
				Message msg = getMessage();
				// Exceptions are reported as 500, with the exception text under "exception" in the
				// message data.
				msg.arg1 = 500;
				msg.obj = uploadFile.getId();
				msg.getData().putString("exception", e.toString());
				uploadFile.setStatus(UploadFile.Status.UPLOAD_FAIL.getStatus());
				uploadFile.setId(uploadFile.getId());
				mDatabaseAccessor.createOrUpdateUploadFile(uploadFile);
				mRestApiListener.onRestApiResult(msg);
				e.printStackTrace();
			}
		}
	}

	public void setmDatabaseAccessor(DatabaseAccessor mDatabaseAccessor) {
		this.mDatabaseAccessor = mDatabaseAccessor;
	}

	public void setmRestApiAccessor(RestApiAccessor mRestApiAccessor) {
		this.mRestApiAccessor = mRestApiAccessor;
	}

	public void setmRestApiListener(RestApiAccessor.RestApiListener mRestApiListener) {
		this.mRestApiListener = mRestApiListener;
	}

	
}
