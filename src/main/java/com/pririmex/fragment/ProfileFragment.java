/*
 * Shows and edits the user's profile: name, email, phone and picture, all prefilled from SFStore.
 * Tapping the picture offers camera or gallery. On Android M and later, missing runtime
 * permissions are requested first, and onRequestPermissionsResult starts the capture or pick once
 * they are granted. onActivityResult decodes the chosen image, re-encodes it as a JPEG into
 * file_camera_final and shows it. Submit then validates the fields and uploads them with that file
 * through Webservice.edit_profile. A separate dialog checks and sends a password change.
 */
package com.pririmex.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririmex.R;
import com.pririmex.utils.Constants;
import com.pririmex.utils.SFStore;
import com.pririmex.utils.Validation;
import com.pririmex.webservice.Webservice;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProfileFragment extends Fragment implements View.OnClickListener{

	private TextView et_name,et_email,et_phone;
	private final String TAG = "ProfileFragment";
	private SFStore sfStore;
	/**
	 * file_camera holds the raw photo target or the picked gallery file. file_camera_final holds
	 * the re-encoded JPEG that is uploaded, and it stays null until an image has been processed.
	 */
	private File file_camera=null,file_camera_final;
	/**
	 * Request codes for startActivityForResult, checked in onActivityResult. They are kept apart
	 * from the permission request codes below, which go to onRequestPermissionsResult.
	 */
	private static final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
	private ImageView iv_profile;
	private Uri uriImage=null;
	private static final int REQUEST_CAMERA = 111, REQUEST_READ_STORAGE = 112;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_my_profile, container,false);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		sfStore=new SFStore(getActivity());
		et_name=(TextView)view.findViewById(R.id.et_name);
		et_email=(TextView)view.findViewById(R.id.et_email);
		et_phone=(TextView)view.findViewById(R.id.et_phone);

		Button btn_submit=(Button) view.findViewById(R.id.btn_submit);
		Button btn_change_pwd=(Button) view.findViewById(R.id.btn_change_pwd);
		btn_submit.setOnClickListener(this);
		btn_change_pwd.setOnClickListener(this);

		iv_profile=(ImageView) view.findViewById(R.id.iv_profile);
		iv_profile.setOnClickListener(this);

		init();
		return view;
	}

	private void init() {
		// This local store hides the field of the same name. The field itself is set in
		// onCreateView before this runs.
		SFStore sfStore=new SFStore(getActivity());
		String img=sfStore.getString("profile_image", "");
		if (!img.equals("")){
			// Caching is turned off in memory and on the network, so a new picture stored at the
			// same URL is fetched again rather than shown stale. If the load fails, the bundled
			// profile_pic drawable is shown.
			Picasso.with(getActivity())
					.load(img)
					.error(R.drawable.profile_pic)
					.memoryPolicy(MemoryPolicy.NO_CACHE )
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.into(iv_profile);
		}
		et_email.setText(sfStore.getString("email_id", ""));
		et_name.setText(sfStore.getString("f_name", ""));
		et_phone.setText(sfStore.getString("phone_no", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				hideKeyBoard();
				validation();
				break;

			case R.id.iv_profile:
				selectImage();
				break;
			case R.id.btn_change_pwd:
				alert_changed_pwd();
				break;

			default:
				break;
		}

	}

	private void alert_changed_pwd() {
		try {
			final Dialog myDialog = new Dialog(getActivity(),android.R.style.Theme_Dialog);
			// Builds a borderless dialog with a transparent window background, sized to wrap its
			// custom password layout.
			myDialog.getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = factory.inflate(R.layout.custom_change_password,null);
			myDialog.setContentView(view);
			myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			myDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			myDialog.show();
			// Back press cancels the dialog, but taps outside it are ignored, so typed passwords
			// are not lost by a stray touch.
			myDialog.setCancelable(true);
			myDialog.setCanceledOnTouchOutside(false);

			Button btn_submit = (Button) myDialog.findViewById(R.id.btn_submit);
			Button btn_cancel = (Button) myDialog.findViewById(R.id.btn_cancel);
			final EditText et_current_pwd = (EditText) myDialog.findViewById(R.id.et_current_pwd);
			final EditText et_new_password = (EditText) myDialog.findViewById(R.id.et_new_password);
			final EditText et_confirm_password = (EditText) myDialog.findViewById(R.id.et_confirm_password);

			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Log.d(TAG,"@@@ change password submitted");

					hideKeyBoard();

					// The checks run in order and stop at the first failure. An empty current
					// password is caught first, then the new password length, then the
					// confirmation match.
					if (et_current_pwd.getText().toString().trim().length() == 0) {
						et_current_pwd.requestFocus();

						Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_msg_current_password),getActivity());
					} else if (et_new_password.getText().toString().trim().length() > 1 && et_new_password.getText().toString().trim().length() < 13) {

						// This branch is reached only when the trimmed new password is 2 to 12
						// characters long. For example, "a" (1) and a 13-character value both fall
						// to the else branch. On a mismatch, only the confirmation field is
						// cleared.
						if (!et_new_password.getText().toString().trim().equals(et_confirm_password.getText().toString().trim())) {
							et_confirm_password.requestFocus();
							et_confirm_password.setText("");
							Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_msg_match_confirm_password),getActivity());
						} else {
							sfStore=new SFStore(getActivity());
							String u_id=sfStore.getString("u_id", "");

							if (Constants.isNetworkAvailable(getActivity()))
							{
								// The dialog is handed to the request together with the trimmed
								// passwords. This code does not dismiss it after submit.
								Webservice.change_pwd(getActivity(),u_id,et_current_pwd.getText().toString().trim(),et_new_password.getText().toString().trim(),myDialog);
							} else
							{
								Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification),getActivity());

							}

						}
					} else {
						et_new_password.requestFocus();
						Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_msg_valid_new_password),getActivity());
					}
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					myDialog.dismiss();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the decor view's window token, so the keyboard is hidden whichever view in the activity
	 * has focus.
	 */
	private void hideKeyBoard() {
		InputMethodManager im = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		assert im != null;

		im.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Only the first failing rule is reported. The name must be non-empty, the email must pass
	 * Validation.checkEmail, and the phone must be 8 to 12 characters after trimming. For example,
	 * "1234567" (7) is rejected and "12345678" (8) passes. file_camera_final may still be null
	 * when no new picture was chosen.
	 */
	private void validation() {
		hideKeyBoard();

				String name=et_name.getText().toString().trim();
				String email_id=et_email.getText().toString().trim();
				String phone=et_phone.getText().toString().trim();

				if (name.length() == 0) {
					Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_name), getActivity());
				} else if (!Validation.checkEmail(email_id)){
					et_email.requestFocus();
					Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_email_address), getActivity());
				} else if (phone.length() < 8 || phone.length() > 12){
					et_phone.requestFocus();
					Constants.alert(getResources().getString(R.string.Alert),getResources().getString(R.string.field_error_msg_valid_phone), getActivity());
				} else {
					if (Constants.isNetworkAvailable(getActivity()))
					{
						String u_id=sfStore.getString("u_id", "");
						Webservice.edit_profile(getActivity(),u_id,name,phone,email_id,file_camera_final);
					} else
					{
						Constants.alert(getActivity().getString(R.string.Alert), getActivity().getString(R.string.field_error_network_notification),getActivity());
					}
				}
			}

	 private void selectImage() {
		 // The handler matches the tapped entry by its label text, so these strings must match the
		 // comparisons below exactly.
		 final CharSequence[] options = { "Take Photo", "Choose from Gallery","Cancel" };
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 builder.setTitle("Add Photo!");
		 builder.setItems(options, new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int item) {
				 if (options[item].equals("Take Photo")) {
					 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
						String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
						 if(!hasPermissions(getActivity(), PERMISSIONS)){
							 // The capture is not started here. onRequestPermissionsResult starts
							 // it only after both permissions are granted.
							 requestPermissions(PERMISSIONS, REQUEST_CAMERA);
						 } else {
							 file_camera=Constants.create_file();
							 uriImage=Uri.fromFile(file_camera);
							 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							 // With EXTRA_OUTPUT set, the camera writes the full image into
							 // file_camera. That is why onActivityResult reads the file and
							 // ignores the returned intent for this request.
							 intent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
							 startActivityForResult(intent, PICK_IMAGE_CAMERA);
						 }
					 }else{
						 file_camera=Constants.create_file();
						 uriImage=Uri.fromFile(file_camera);
						 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						 intent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
						 startActivityForResult(intent, PICK_IMAGE_CAMERA);
					 }


				 } else if (options[item].equals("Choose from Gallery")) {
					 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
						 boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
								 Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
						 if (!hasPermission) {
							 requestPermissions(
									 new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
									 REQUEST_READ_STORAGE);
						 } else {
							 // With READ_EXTERNAL_STORAGE already held, this opens the media
							 // picker directly. The first-grant path uses a GET_CONTENT chooser
							 // instead.
							 Intent intent = new Intent(Intent.ACTION_PICK,
									 MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							 startActivityForResult(intent, PICK_IMAGE_GALLERY);
						 }
					 }else{
						 Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						 startActivityForResult(intent, PICK_IMAGE_GALLERY);
					 }
				 } else if (options[item].equals("Cancel")) {
					 dialog.dismiss();
				 }
			 }
});
		 builder.show();
}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case REQUEST_CAMERA: {
				// Both WRITE_EXTERNAL_STORAGE and CAMERA must be granted.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					file_camera=Constants.create_file();
					uriImage=Uri.fromFile(file_camera);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uriImage);
					startActivityForResult(intent, PICK_IMAGE_CAMERA);
				} else {
					// permission denied,
					Toast.makeText(getActivity(),"The app was not allowed to read to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();
				}
				return;
			}

			case REQUEST_READ_STORAGE: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent i = new Intent();
					i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					// After a grant this opens a GET_CONTENT chooser, not the ACTION_PICK intent
					// used when permission is already held.
					startActivityForResult(Intent.createChooser(i,"Complete action using"), PICK_IMAGE_GALLERY);
				} else {
					Toast.makeText(getActivity(),"The app was not allowed to read to your storage. Hence, it cannot function properly. Please consider granting it this permission",Toast.LENGTH_LONG).show();
				}
				return;
			}
		}

	}

	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Cancelled or failed results are ignored, so the last shown image and file_camera_final stay
	// as they were.
	if (resultCode == Activity.RESULT_OK) {
	if (requestCode == PICK_IMAGE_CAMERA) {
	 // Both branches follow the same steps. They decode the source file, re-encode it as JPEG at
	 // quality 80 into a new file, store that file in file_camera_final for the next submit, and
	 // load it into iv_profile without caching.
	 if (file_camera != null && !file_camera.equals("")) {
		 try {
			 Bitmap src = Constants.decodeFile(file_camera);
			 // A photo that cannot be decoded changes nothing.
			 if (src == null) return;
			 file_camera_final = Constants.create_file();
			 FileOutputStream outStream = new FileOutputStream(file_camera_final);
			 src.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			 outStream.flush();
			 outStream.close();
			 Picasso.with(getActivity())
					 .load(file_camera_final)
					 .memoryPolicy(MemoryPolicy.NO_CACHE )
					 .networkPolicy(NetworkPolicy.NO_CACHE)
					 .into(iv_profile);
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
	 }
	} else if (requestCode == PICK_IMAGE_GALLERY) {
	 // The picker's content URI is turned into a file path. A null or empty path leaves everything
	 // unchanged.
	 Uri image_Uri = data.getData();


	 String img_path = Constants.getRealPathFromURI(getActivity(), image_Uri);
	 if (img_path != null && !img_path.equals("")) {
		 // The picked gallery file replaces file_camera, so the camera and gallery paths share the
		 // same decode step.
		 file_camera = new File(img_path);
		 try {
			 Bitmap src = Constants.decodeFile(file_camera);
			 // A picked file that cannot be decoded changes nothing.
			 if (src == null) return;
			 file_camera_final = Constants.create_file();
			 FileOutputStream outStream = new FileOutputStream(file_camera_final);
			 src.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			 outStream.flush();
			 outStream.close();
			 Picasso.with(getActivity())
					 .load(file_camera_final)
					 .error(R.drawable.profile_pic)
					 .memoryPolicy(MemoryPolicy.NO_CACHE )
					 .networkPolicy(NetworkPolicy.NO_CACHE)
					 .into(iv_profile);
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
	 }
	}
	}
	}

	/**
	 * Returns true below Android M, or when context or permissions is null, without checking
	 * anything. Otherwise it returns false at the first permission not granted. For example, with
	 * WRITE_EXTERNAL_STORAGE granted and CAMERA denied, it returns false on the second check.
	 */
	private static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
		 for (String permission : permissions) {
		  if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
		   return false;
		  }
		 }
		}
		return true;
	}
}
