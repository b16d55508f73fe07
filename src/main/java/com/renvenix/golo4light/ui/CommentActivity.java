/*
 * Lets the user rate a card, write a review and attach an optional photo, then sends the review as
 * a route request tagged with the comment layout id. Without a photo the request goes out at once.
 * With a photo the image is uploaded first on a background thread, and the handler sends the
 * review with the returned image id. onAccept shows the server's reply and closes the screen. The
 * photo path comes from onActivityResult.
 */
package com.renvenix.golo4light.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.util.ByteModel;
import com.renvenix.golo4light.util.CommAction;
import com.renvenix.golo4light.util.CommData;
import com.renvenix.golo4light.util.HttpUtil;
import com.renvenix.golo4light.util.JSONUtil;
import com.renvenix.golo4light.util.LogUtil;
import com.renvenix.golo4light.zb.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**评论
 * 
 * 
 */
public class CommentActivity extends BaseActivity {

	private EditText et_comment;
	private RatingBar rb_comment;
	/**
	 * Card id taken from the launching intent; 0 if the extra is missing.
	 */
	private int id;
	private ImageView btn_select_photo;
	/**
	 * Path of the chosen photo. It stays null when no photo was picked or its path could not be
	 * found, and then the review is sent without an image.
	 */
	private String imgPath;
	// the image upload address (mod=upload&code=image)
	public static String uploadUrl = "http://api.test.example/api.php";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.comment_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		id = getIntent().getIntExtra("card_id", 0);
		rb_comment = (RatingBar) findViewById(R.id.rb_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_select_photo = (ImageView) findViewById(R.id.btn_select_photo);
		initTittle(R.drawable.btn_back_selecter, R.string.comment_title, -1, -1);
		
	}

	@Override
	public void initEvent() {
		super.initEvent();
		registClickEvent(R.id.btn_submit);
		registClickEvent(R.id.btn_select_photo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Checks run in order: rating, empty text after trimming, then more than 200
			// characters. Only the first one that fails is reported.
			if (rb_comment.getRating() == 0) {
				showToast("请评分!");
			} else if ("".equals(et_comment.getText().toString().trim())) {
				showToast("评论内容不能为空!");
			} else if (et_comment.getText().toString().trim().length()>200){
				showToast("评论内容不能不能大于200个文字!");
			}else {
				
				if (imgPath == null) {
					// The review text is URL-encoded, so spaces or "&" in it do not break the
					// query. The request tag is the layout id that onAccept checks.
					routeAction("mod=card&code=do_comment"+"&id="+id+"&star="+(int)rb_comment.getRating()+"&nickname="+ CommData.NICKNAME +"&content="+Uri.encode(et_comment.getText().toString().trim()), R.layout.comment_activity);
				}else {
					// 先上传图片，成功后再提交评论
					Map<String, String> params = new HashMap<String, String>();  
			        params.put("mod", "upload");  
			        params.put("code", "image");  
			        params.put("uid", String.valueOf(CommData.UID)); 
			        Map<String, File> files = new HashMap<String, File>();  
			        files.put("uploadfile",new File(imgPath));  
					 // The upload blocks on the network, so it runs off the main thread and
					 // reports back through handler. On IOException a 0 is posted, which handler
					 // reports as a failed upload, and no comment is sent.
					 new Thread () {  
				            @Override  
				            public void run(){
				                try {  
				                    String result = HttpUtil.post(uploadUrl, params, files);
				                    LogUtil.println("上传图片:"+result);  
				                    JSONUtil jsonUtil=new JSONUtil(result);
				                    // A missing "result" key counts as 0, which the handler
				                    // reports as a failed upload.
				                    handler.sendEmptyMessage(jsonUtil.getInt("result", 0));  
				                } catch (IOException e) {  
				                    e.printStackTrace();  
				                    handler.sendEmptyMessage(0);
				                }  
				            }  
				        }.start();  
				}
				
			}
			break;
		case R.id.btn_select_photo:
			//选择图片
			   Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);  
			   getAlbum.setType("image/*");  
			   startActivityForResult(getAlbum, 1000);  
			   break;
		case R.id.header_left:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The handler is built while the activity is being created on the main thread, so
	 * handleMessage runs there and may touch views. A positive what is the uploaded image's id.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what>0) {
				// Rating and text are read again when the upload finishes, so edits made during
				// the upload are sent.
				routeAction("mod=card&code=do_comment"+"&id="+id+"&star="+(int)rb_comment.getRating()+"&nickname="+ CommData.NICKNAME +"&content="+Uri.encode(et_comment.getText().toString().trim())+"&imageid="+msg.what, R.layout.comment_activity);
			}else {
				showToast("图片上传失败");
			}
		}
	};
	
	@Override
	public void onAccept(ByteModel byteModel) {
		// Only replies to the review request are handled here; the screen closes whether or not
		// the reply could be parsed.
		if (byteModel.getAction() == CommAction.ROUTE&&byteModel.getIndex()==R.layout.comment_activity) {
			LogUtil.println("评论:"+byteModel.getContentStr());
			try {
				showToast(byteModel.getContentJSON().getJSONObject("recv").getString("result"));
			} catch (JSONException e) {
				LogUtil.addExceptionLog("评论失败", e);
			}
			imgPath = null;
			finish();
		}
			
	}
	
	      @Override   
	      protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	          // A cancelled picker leaves any earlier photo and path unchanged.
	          if (resultCode != RESULT_OK) {   
	              return;   
	          }   
	          ContentResolver resolver = getContentResolver();   
	         // requestCode 与 startActivityForResult 的第二个参数对应
	         if (requestCode == 1000) { 
	            try {   
	                  Uri originalUri = data.getData();        //获得图片的uri   
	                  Bitmap bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);       //得到bitmap图片   
	                    
	                  btn_select_photo.setImageBitmap(bm);   

	                  String[] proj = {MediaStore.Images.Media.DATA};  
	                  // The file path is read from the media DATA column of the chosen URI. If
	                  // there is no cursor, no such column or no row, imgPath becomes null and the
	                  // preview can show a photo that will not be uploaded.
	                  Cursor cursor = managedQuery(originalUri, proj, null, null, null);   
	                  //获得图片路径列的索引值  
	                  int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	                  //将光标移至开头  
	                  //最后根据索引值获取图片路径  
	                  imgPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
	                     
	              } catch (IOException e) {   
	                  Log.e("TAG-->Error", e.toString());   
	          }   
	      }   
	}
	
}
