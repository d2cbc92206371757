// Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils.http.callback.RequestCallBack), which no registry
// serves: what HttpUtils calls, on the main thread, when a request ends.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	/** Progress of a transfer; HttpUtils does not report progress. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
