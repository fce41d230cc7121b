package com.selnedor.utility;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/** 封装网络访问类，负责发送请求并返回请求结果 */
public class LoadTask extends AsyncTask<Void, Void, String> {
	/** 请求地址 */
	private String url = null;
	/** 请求参数数据 */
	private Map<String, String> valuePair = null;
	/** 定制网络请求返回信息 */
	private LoadTaskListener listener = null;
	/** 请求ID */
	private int reqId = -1;
	/** 传输方式是否Gzip */
	private boolean isGzip = false;
	
	/**
	 * GET请求方式
	 * @param url 请求地址
	 * @param listener 请求回调接口
	 * @param isGzip 是否启用Gzip网络方式
	 * @param reqId 请求ID
	 */
	public LoadTask(String url, LoadTaskListener listener, boolean isGzip, int reqId){
		this.url = url;
		this.reqId = reqId;
		this.listener = listener;
		this.isGzip = isGzip;
	}
	
	/**
	 * POST请求方式
	 * @param url 请求地址
	 * @param valuePair 请求参数数据
	 * @param listener 请求回调接口
	 * @param reqId 请求ID
	 */
	public LoadTask(String url, Map<String, String> valuePair, LoadTaskListener listener, int reqId){
		this.url = url;
		this.valuePair = valuePair;
		this.listener = listener;
		this.reqId = reqId;
	}
	/**
	 * POST请求方式
	 * @param url 请求地址
	 * @param valuePair 请求参数数据
	 * @param listener 请求回调接口
	 * @param isGzip 是否启用Gzip网络方式
	 * @param reqId 请求ID
	 */
	public LoadTask(String url, Map<String, String> valuePair, LoadTaskListener listener,
			boolean isGzip, int reqId){
		this.url = url;
		this.valuePair = valuePair;
		this.reqId = reqId;
		this.listener = listener;
		this.isGzip = isGzip;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		ParseTool tool = new ParseTool();
		String value = null;
		try {
			// Branch order matters: a null valuePair always means GET, even for reqId 7 or 8.
			if(valuePair == null){//采用get请求方式
				value = tool.getUrlDataOfGet(this.url, this.isGzip);
			}else if (PropertyNoticeConstants.UPLOAD_FILE == reqId) {// 上传文件
				value = tool.uploadFile(valuePair, this.url);
			} else if(PropertyNoticeConstants.DELETE_FILE == reqId){// 删除文件
				value = tool.deleteFile(valuePair, this.url);
			}else{//采用post请求方式	
				value = tool.getUrlDataOfPost(this.url, this.valuePair, this.reqId);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	//将结果传回给主线程UI
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// listener must not be null. On failure the result passed to loadTaskFail is always null.
		if(result != null){
			listener.loadTaskSuccess(result, this.reqId);
		}else{
			listener.loadTaskFail(result, this.reqId);
		}
	}

}
