/*
 * Runs a phone-number location lookup screen. Keypad taps build inputNumber, runLocalQuery
 * resolves it through PhoneLocator, and the answer goes to resultView with a hint in noteView. The
 * three text views, the strings inputNumber and resultText, and the flag resultShown are shared
 * state. While resultShown is set, the next digit starts a fresh number. onCreate must bind the
 * views before setInputNumber or appendDigit runs, because both write to them. saveNumberRecord is
 * a static helper that appends a line to a per-prefix file under external storage unless the
 * number is already there.
 */
package com.selnovia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * 归属地查询页面
 */
public class QueryActivity extends BaseActivity{

	/**
	 * Declared before lookupWorker because field initializers run in textual order, and the next
	 * line passes this handler to LookupWorker; reversing them would hand it null.
	 */
	private Handler handler = new QueryResultHandler(this);
    LookupWorker lookupWorker = new LookupWorker(handler);
    KeypadClickListener numberClickListener = new KeypadClickListener(this);
    TextView noteView; 
    TextView inputView;
    TextView resultView;
    
    String inputNumber = "";//软件中输入的号码
    String resultText = "";
    /**
     * Set while a result or prompt is on screen, so appendDigit clears the old number and result
     * before adding the new digit.
     */
    boolean resultShown = false;

	/**
	 * Evaluated once when the class loads, so it keeps the storage path of that moment.
	 */
	static final String selfLocationDir = Environment.getExternalStorageDirectory()
			+ "/SelfLocation/";

	public static boolean saveNumberRecord(String queryNumber, String recordInfo) {
		boolean flag = false;
		try {
		    String dirName = queryNumber.substring(0, 3);//按号码段保存文件
		    queryNumber = queryNumber.substring(3);
	        File fdir = new File(selfLocationDir);
	        if (!fdir.exists()) fdir.mkdirs();
	        
	        File f = new File(selfLocationDir + dirName);
	        if (!f.exists()) {
	        	f.createNewFile();
	        }
	        FileInputStream inputStream = new FileInputStream(f);
	        //检查重复
	        boolean isnew = true;
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			char[] buff = new char[inputStream.available()];
			reader.read(buff);
			// The duplicate test is a substring search over the whole file, so a key found inside
			// a longer stored line also counts as present.
			if (new String(buff).trim().indexOf(queryNumber)>=0) {
				isnew = false;
			}
			reader.close();
			inputStream.close();
			if (isnew) {
				String info = queryNumber + recordInfo + "\r\n";
				FileOutputStream outputStream = new FileOutputStream(f, true);
				outputStream.write(info.getBytes());
				outputStream.flush();
				outputStream.close();
			}
			flag = true;
		} catch (Exception e) {
		}
        return flag;
    }
	
	final void appendDigit(int digit) {
        if (resultShown) {
            resultText = "";
        	inputNumber = "";
            resultView.setText(resultText);
            resultShown = false;
        }
        // Input is capped at 20 characters; further digits are dropped silently.
        if (inputNumber.length()<20) {
            setInputNumber(inputNumber + digit);
        }
    }
	
	/**
	 * Every call ends by clearing the result text and leaving resultShown false, so any new input
	 * hides the previous answer.
	 */
	final void setInputNumber(final String num) {
        inputNumber = num;
        inputView.setText(inputNumber);
        if (inputNumber.length() == 0) {
            noteView.setText("输入城市区号、手机前7位、特殊号码");
            resultShown = true;
        }
        else {
            noteView.setText("已输入 " + inputNumber.length() + " 位");
        }
        resultText = "";
    	resultView.setText(resultText);
        resultShown = false;
    }
	
	final void runLocalQuery() {
    	// Set before the length check, so even the too-short warning makes the next digit start a
    	// new number.
    	resultShown = true;
    	if (inputNumber.length()<3) {
    		noteView.setText("请正确输入号码");
    		return;
    	}
        resultText = PhoneLocator.getInstance(getApplicationContext()).queryLocation(inputNumber, false, true);
        if (resultText.length()==0) resultText = "未知归属地";
        
        String head = inputNumber;
        // When the input normalizes to a mobile number, the first seven digits of that form become
        // the header line; the literal excluded here keeps the raw input as header.
        String numberPrefix = PhoneLocator.normalizeMobileNumber(inputNumber);
        if (numberPrefix!=null && !inputNumber.equals("13800138000")) {
        	head = numberPrefix.substring(0, 7);
        }
        // A result starting with 0 is split at its first space into area code and place. For
        // example, "0755 Shenzhen" gives head "0755" and text "Shenzhen 区号". Without a space after
        // position 0 the text is left whole.
        if (resultText.startsWith("0")) {
        	int offset = resultText.indexOf(" ");
        	if (offset>0) {
        		head = resultText.substring(0, offset);
        		offset++;
        		resultText = resultText.substring(offset) + " 区号";
        	}
        }
        resultView.setText(head + "\n" + resultText);
        
        // Also matches the fallback text set above, so an empty lookup gets the online-query hint.
        if (resultText.contains("未知")) noteView.setText("本地无数据，可试试在线查询");
    	else noteView.setText("本地查询到，点击结果可复制");
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case RESULT_OK:
            // Only request code 0 is handled; a returned number of three characters or fewer is
            // ignored.
            if (requestCode == 0 && data!=null) {
            	String tmp = data.getStringExtra("queryNumber");
            	if (tmp!=null && tmp.length()>3) {
            		setInputNumber(tmp);
            	}
            }
            break;
        }
    }
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query);
    	this.initTopBar();
    	
    	TextView vTitle = (TextView) this.findViewById(R.id.top_text);
		vTitle.setText("归属地查询");
		ImageView vBack = (ImageView) this.findViewById(R.id.btnBack);
		vBack.setOnClickListener(new CloseClickListener(this));
		
		//在线查询按钮
		TextView panlUrl = (TextView) this.findViewById(R.id.number_online);
		QueryClickListener onlineQueryListener = new QueryClickListener(this);
		panlUrl.setOnClickListener(onlineQueryListener);
		
		//号码输入控制
		noteView = (TextView) this.findViewById(R.id.number_note);
		resultView = (TextView) this.findViewById(R.id.number_result);
		resultView.setOnClickListener(numberClickListener);
		inputView = (TextView) this.findViewById(R.id.number_input);
        // Must follow the three findViewById calls above, since it writes to those views; it also
        // shows the initial prompt.
        setInputNumber("");
        
        TextView number1 = (TextView) this.findViewById(R.id.number_1);
        TextView number2 = (TextView) this.findViewById(R.id.number_2);
        TextView number3 = (TextView) this.findViewById(R.id.number_3);
        TextView number4 = (TextView) this.findViewById(R.id.number_4);
        TextView number5 = (TextView) this.findViewById(R.id.number_5);
        TextView number6 = (TextView) this.findViewById(R.id.number_6);
        TextView number7 = (TextView) this.findViewById(R.id.number_7);
        TextView number8 = (TextView) this.findViewById(R.id.number_8);
        TextView number9 = (TextView) this.findViewById(R.id.number_9);
        TextView number0 = (TextView) this.findViewById(R.id.number_0);
        number1.setOnClickListener(numberClickListener);
        number2.setOnClickListener(numberClickListener);
        number3.setOnClickListener(numberClickListener);
        number4.setOnClickListener(numberClickListener);
        number5.setOnClickListener(numberClickListener);
        number6.setOnClickListener(numberClickListener);
        number7.setOnClickListener(numberClickListener);
        number8.setOnClickListener(numberClickListener);
        number9.setOnClickListener(numberClickListener);
        number0.setOnClickListener(numberClickListener);
        
        //查询按钮
        TextView btnQuery = (TextView) this.findViewById(R.id.number_query);
        btnQuery.setOnClickListener(numberClickListener);
        
        //删去一位和清除按钮都使用Click删去一位，清除输入可使用LongClick
        TextView btnRemove = (TextView) this.findViewById(R.id.number_delete);
        btnRemove.setOnClickListener(numberClickListener);
        btnRemove.setOnLongClickListener(new ClearLongClickListener(this));
        
        //读取剪切板数字
        TextView btnRead = (TextView) this.findViewById(R.id.number_clip);
        btnRead.setOnClickListener(numberClickListener);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the worker that was given this activity's handler once the screen is gone.
        lookupWorker.cancel();
    }
    
}
