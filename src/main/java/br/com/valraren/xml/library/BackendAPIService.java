/*
 * Runs GET and POST requests through the shared backend client, forwarding each result to the
 * caller's handler and also showing an error dialog on failure. A failure carrying an
 * HttpResponseException shows the generic failure message; any other error, null included, shows
 * the no-internet message. Also wraps downloads, deleting the partial file on failure, and cancels
 * requests, uploads and downloads together.
 */
package br.com.valraren.xml.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.sellero.guiatv.R;

import java.io.File;

import org.apache.http.client.HttpResponseException;
import org.com.loopj.android.http.AsyncHttpClientDownload;
import org.com.loopj.android.http.AsyncHttpResponseHandler;
import org.com.loopj.android.http.CustomMultiPartEntity;
import org.com.loopj.android.http.RequestParams;

public class BackendAPIService {
	private Context context;

	public BackendAPIService(Context context) {
		this.context = context;		
	}

	/**
	 * serviceType must equal HTTP_GET or HTTP_POST; any other value, null included, sends nothing
	 * and never calls the handler.
	 */
	public void callService(String serviceUrl, String serviceType, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		
		if (BackendConfig.HTTP_GET.equals(serviceType)) {
			getService(serviceUrl, 2, params, responseHandler);
		} else if (BackendConfig.HTTP_POST.equals(serviceType)) {
			postService(serviceUrl, 2, params, responseHandler);
		}
	}


	public void getService(final String serviceUrl, int attempts, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		
		// With zero or negative attempts the caller gets onFailure(null, null) at once and no
		// dialog appears.
		if (attempts <= 0) {
			if (responseHandler != null) {
				responseHandler.onFailure(null, null);
			}			
			return;
		}
		
		AFBackendClient.sharedClient().get(serviceUrl, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String responseBodyMade) {
				// responseHandler is used without a null check in these callbacks, so a non-null
				// handler is required.
				responseHandler.onSuccess(responseBodyMade);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				responseHandler.onFailure(error, content);
				int statusCode;
				// Errors that are not HttpResponseException, such as no connection, fail the cast.
				// The no-internet dialog is then shown after the caller's onFailure above.
				try {
					statusCode = ((HttpResponseException) error).getStatusCode();
				} catch(Exception e) {
				    alertDialog(context.getResources().getString(R.string.semInternet), R.drawable.networkerror);
				    return;
				}
				
				// Status 200 shows nothing; any other code, for example 404 or 500, shows the
				// failure dialog and logs the response body.
				switch (statusCode) {
				case 200 :
					break;	
				default : 
				{
					alertDialog(context.getResources().getString(R.string.falha),R.drawable.error);
					Log.e("erro library",""+content);
				}
				}
			}
			
			@Override
			public void onFinish() {
				responseHandler.onFinish();
			}
			
		});
	}

	public void postService(String serviceUrl, int attempts, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		
		if (attempts <= 0) {
			if (responseHandler != null) {
				responseHandler.onFailure(null, null);
			}
			return;
		}
		
		AFBackendClient.sharedClient().post(serviceUrl, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				responseHandler.onStart();
			}
			
			@Override
			public void onSuccess(String responseBodyMade) {
				responseHandler.onSuccess(responseBodyMade);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				responseHandler.onFailure(error, content);
				int statusCode;
				 try {
					 statusCode = ((HttpResponseException) error).getStatusCode();
				} catch (Exception e) {
					 alertDialog(context.getResources().getString(R.string.semInternet), R.drawable.networkerror);
						return;
				}
				
				switch(statusCode) {
				case 200:
					break;
				default : {
					alertDialog(context.getResources().getString(R.string.falha),R.drawable.error);
					Log.e("erro library", "" + content);
				}
				}
			}
			
			@Override
			public void onFinish() {
				responseHandler.onFinish();
			}
			
		});
	}
	
	/**
	 * Progress and success go straight to the caller; onFailure first removes saveFileName if it
	 * exists.
	 */
	public void downloadFile(String url, final String saveFileName, int bufferSize, final AsyncHttpClientDownload.ProgressListener responseHandler) {
		
		new AsyncHttpClientDownload(url, saveFileName, bufferSize, new AsyncHttpClientDownload.ProgressListener() {
			
			@Override
			public void transferred(int num) {
				responseHandler.transferred(num);
					
			}
			
			@Override
			public void onSuccess(int contentLength, int size) { 
				responseHandler.onSuccess(contentLength, size);
			}
			
			@Override
			public void onFailure(int error, int size) {
				File file = new File(saveFileName);
				if (file.exists()) {
					file.delete();
				}
				responseHandler.onFailure(error, size);
			}
		});
	}
	
	/**
	 * Passing true lets requests already running be interrupted; the static clear calls reset the
	 * upload and download helpers.
	 */
	public void cancelAllRequest() {
		AFBackendClient.sharedClient().cancelAllRequests(true);
		CustomMultiPartEntity.clear();
		AsyncHttpClientDownload.clear();
	}
	
	/**
	 * Builds a borderless dialog with a transparent background from R.layout.alert_error, showing
	 * the message and image, closed by its button.
	 */
	public void alertDialog(String mensage,int image){
		final Dialog alertError = new Dialog(context);
		
		alertError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertError.setContentView(R.layout.alert_error);
        
        Window window = alertError.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        
        TextView text = (TextView) alertError.findViewById(R.id.errorText);
        	text.setText(mensage);
      
        ImageView imagem = (ImageView) alertError.findViewById(R.id.errorImage);
        	imagem.setBackgroundResource(image);
        	
        Button buttonError = (Button)alertError.findViewById(R.id.errorButton);
        	buttonError.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertError.dismiss();
				}
				
			});
        // show() can throw when the context cannot host a window, such as a finished Activity; the
        // error is only logged.
        try{
        	alertError.show();
        }catch (Exception e) {
			Log.e("dialog service erro",""+e);
		}
         

	}
}
