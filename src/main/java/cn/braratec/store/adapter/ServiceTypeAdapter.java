/*
 * Binds a list of service packages to rows that show an image, a name, a price and an optional
 * bid, and wires each row's two buttons to network calls. getView fills a recycled row and
 * attaches click listeners. Each click shows a blocking progress dialog and starts a background
 * thread that posts a JSON body to a server. The thread reports back by sending a Message with a
 * numeric what code to the shared handler, which dismisses the dialog and then shows a toast or
 * opens the payment screen. The purchase thread stores orderId, price and goodsName in fields, and
 * the handler reads them when it gets code 100.
 */
package cn.braratec.store.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.braratec.collection.model.zhifu;
import cn.braratec.main.activity.R;
import cn.braratec.pay.activity.ShotCutPayServiceActivity;
import cn.braratec.store.model.BangItemPrice;
import cn.braratec.until.net.HttpAddress;
import cn.braratec.until.net.HttpUtil;
import cn.braratec.untils.CommonBtn;
import cn.braratec.untils.ImageLoader;
import cn.braratec.untils.MyToast;
import cn.braratec.untils.QueryUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads rows straight from the caller's list, so getCount, getItem and getView index the same
 * List; positions are list indexes and also serve as item ids.
 */
public class ServiceTypeAdapter extends BaseAdapter {
	private List<BangItemPrice> list;//套餐价格集合
	private LayoutInflater layoutInflater;
    private String storeName;//门店名
    private ProgressDialog pd;
    /**
     * Written by the purchase thread from the pre-payment reply, then read by the handler when it
     * builds the payment Intent.
     */
    private zhifu zf;
    private String state;
    private String price;
    private String orderId;
    private String goodsName;
    /**
     * Passed through to ImageLoader.DisplayImage as its third argument, so setFlagBusy changes how
     * later rows load images without rebuilding the adapter.
     */
    private boolean mBusy = false;
    private Context context;
    private ImageLoader mImageLoader;
    /**
     * Only the value 1 has an effect, and only on position 0: that row shows a struck price and
     * the bid, and is charged the bid.
     */
    private int isPreferential;

    /**
     * constructor
     *
     * @param context             which activity to store
     * @param comments            The data collection
     * @param storeName  门店名
     * @param isPreferential 是否有优惠
     */
    public ServiceTypeAdapter(Context context, List<BangItemPrice> comments, String storeName, int isPreferential) {
        // The loader is built from the same context as the rows, and getImageLoader exposes it so
        // the owner can reach it directly.
        mImageLoader = new ImageLoader(context);
        this.context = context;
        this.list = comments;
        this.storeName=storeName;
        this.layoutInflater = LayoutInflater.from(context);
        this.isPreferential=isPreferential;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void setFlagBusy(boolean busy) {
        mBusy = busy;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern, so a recycled convertView keeps its looked-up children in
        // its tag. Every visual state set below must therefore be set on both branches, or a
        // reused row keeps the previous row's look.
        ViewHodler viewHodler = null;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            // Inflates with a null parent, so the row's root layout params come from defaults
            // rather than from the ListView.
            convertView = layoutInflater.inflate(R.layout.store_service_type, null);

            viewHodler.car_img  = (ImageView) convertView.findViewById(R.id.car_img);
            viewHodler.collect_img = (LinearLayout) convertView.findViewById(R.id.collect_img);//点击购买
            viewHodler.type_price = (TextView) convertView.findViewById(R.id.type_price);
            viewHodler.collect_img_iv = (LinearLayout) convertView.findViewById(R.id.collect_img_iv);//点击收藏
            viewHodler.type_newPrice = (TextView) convertView.findViewById(R.id.type_newPrice);//最新价格或竞价
            viewHodler.txt = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // With isPreferential 1, row 0 strikes through getPrice and shows getBid. Every other row,
        // or every row when the value is 0, clears the strike and hides the bid.
        if (isPreferential==1&&position==0){//说明有优惠
            // setFlags replaces the whole paint flag set with only the strike-through flag, while
            // the else branch clears just that one flag.
            viewHodler.type_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHodler.type_newPrice.setVisibility(View.VISIBLE);
        }else {
            viewHodler.type_price.getPaint().setStrikeThruText(false);
            viewHodler.type_newPrice.setVisibility(View.GONE);//否则隐藏
        }
        // Resets the image to the launcher icon first, so a recycled row never shows the previous
        // item's picture while the new one loads.
        viewHodler.car_img.setImageResource(R.drawable.ic_launcher);
        if (!mBusy) {
            mImageLoader.DisplayImage(list.get(position).getImgUrl(), viewHodler.car_img, false);
        } else {
            mImageLoader.DisplayImage(list.get(position).getImgUrl(), viewHodler.car_img, true);
        }
        viewHodler.txt.setText(list.get(position).getItemName());
        viewHodler.type_price.setText("￥" + list.get(position).getPrice());
        // The bid text is always set, even when the view is hidden, so the row is correct once
        // visibility changes.
        viewHodler.type_newPrice.setText("￥" + list.get(position).getBid());

        //点击收藏
        viewHodler.collect_img_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user name means nobody is logged in, and the click then does nothing:
                // no dialog, no request.
                if (!QueryUserInfo.getUserNameForResult(context).equals("")) {
                    pd = ProgressDialog.show(context, "", "正在加载中……");
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    final Message message = new Message();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("userId", QueryUserInfo.getUserId(context));
                                json.put("itemId", list.get(position).getItemId());
                                // Sends userId and itemId to the collection address and reads the
                                // "body" field of the JSON reply.
                                String strResult = HttpUtil.URLConn(HttpAddress.COLLECTION, json.toString());
                                JSONObject jsonData = new JSONObject(strResult);
                                strResult = "" + jsonData.getString("body");
                                // An empty body, "null" or "102" becomes code 5 ("already
                                // collected"), and a trimmed "100" becomes code 20. Any other body
                                // sends no message.
                                if (strResult.equals("") || strResult.equals("102") || strResult.equals("null")) {
                                    message.what = 5;
                                    handler.sendMessage(message);
                                } else if (strResult.trim().equals("100")) {// 收藏成功
                                    message.what = 20;
                                    handler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                Message msg = new Message();
                                handler.sendMessage(msg);
                            }
                        }
                    }.start();
                }

            }
        });
        //点击购买
        viewHodler.collect_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the collect button; no dialog or thread starts without a user
                // name.
                if (!QueryUserInfo.getUserNameForResult(context).equals("")) {
                    pd = ProgressDialog.show(context, "", "正在加载中……");
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    new Thread() {
                        @Override
                        public void run() {

                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The buyer is identified by CommonBtn.getUserNames, while the
                                // collect request uses QueryUserInfo.getUserId.
                                jsonObject.put("buyerId", CommonBtn.getUserNames(context));
                                jsonObject.put("goodsId", list.get(position).getItemId());//套餐id
                                jsonObject.put("sellerId", list.get(position).getStoreId());
                                try {
                                    // The store and package names are URL-encoded as UTF-8 before
                                    // they go into the JSON. If encoding throws, both fields are
                                    // left out and the request still goes ahead.
                                    jsonObject.put("sellerName", URLEncoder.encode(storeName, "utf-8"));
                                    jsonObject.put("goodsName", URLEncoder.encode(list.get(position).getItemName(), "utf-8"));//套餐名
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Mirrors the display rule in getView: the discounted first row is
                                // charged its bid, and other rows are charged getPrice. For
                                // example, a price of 100 and a bid of 80 give an orderAmount of
                                // 80 on row 0 and 100 on row 1.
                                if (isPreferential==1&&position==0){//说明有优惠
                                    jsonObject.put("orderAmount", list.get(position).getBid());//优惠的
                                }else { //没有优惠
                                    jsonObject.put("orderAmount", list.get(position).getPrice());//原价
                                }
                                // goodsAmount is always the bid, whatever orderAmount is.
                                jsonObject.put("goodsAmount", list.get(position).getBid());//最新价格
                                String strResult = HttpUtil.URLConn(HttpAddress.ZHIFU, jsonObject.toString());//预支付
                                JSONObject jsonobj = new JSONObject(strResult);
                                String body = jsonobj.getString("body");// 得到回传的信息
                                Message message = new Message();
                                // 请求没有发送（网络错误）
                                if (body.equals("null") || body.equals("102") || body.equals("")) {
                                    message.what = 102;
                                    handler.sendMessage(message);
                                    // 请求发送成功，服务器返回正确信息
                                } else {
                                    // The body is itself JSON, parsed with fastjson into zhifu.
                                    // Its state, turned into a string, picks the outcome: "102"
                                    // gives code 1001, "100" gives code 100, and any other state
                                    // sends no message.
                                    zf = com.alibaba.fastjson.JSONObject.parseObject(body, zhifu.class);
                                    state = zf.getState() + "";
                                    if (state.equals("102")) {// 服务器内部错误
                                        message.what = 1001;
                                        handler.sendMessage(message);
                                        // 预支付成功
                                    } else if (state.equals("100")) {
                                        // Stores the order details in fields before sending the
                                        // message, so they are set by the time the handler reads
                                        // them.
                                        orderId = zf.getOrderId();
                                        System.out.println("aaaaaaaa::::::::" + orderId);
                                        price = zf.getPrice();
                                        goodsName = list.get(position).getItemName().toString();
                                        message.what = 100;
                                        handler.sendMessage(message);
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while building, sending or parsing the request also
                                // ends as code 102.
                                Message msg = new Message();
                                msg.what = 102;
                                handler.sendMessage(msg);
                                e.printStackTrace();

                            }

                        }
                    }.start();
                }
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHodler {
        ImageView car_img;
        TextView txt;
        LinearLayout collect_img;//点击购买
        TextView type_price;
        LinearLayout collect_img_iv;//点击收藏
        TextView type_newPrice;//最新价格或竞价
    }

    /**
     * Created as a field with the no-argument constructor, so it handles messages on the Looper of
     * the thread that builds the adapter. That is why the worker threads route all UI work through
     * it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message closes the dialog shown by the last click, including codes that match
            // no case below.
            pd.dismiss();
            switch (msg.what) {
                // Opens the payment screen with the store name, the server's price, the package
                // name as "carType", and the order id.
                case 100:
                    // 跳转到支付页面
                    Intent intent = new Intent(context, ShotCutPayServiceActivity.class);
                    intent.putExtra("storeName",storeName);
                    intent.putExtra("price", price);
                    intent.putExtra("carType", goodsName);
                    intent.putExtra("orderId", orderId);
                    System.out.println("storeNamestoreName：：" + storeName);
                    System.out.println("pricepriceprice：：" + price);
                    System.out.println("carTypecarType：：" + goodsName);
                    System.out.println("orderIdorderId：：" + orderId);
                    context.startActivity(intent);
                    break;
                case 5:
                    MyToast.MyShow(context, "您已收藏过该商品");
                    break;
                case 20:
                    MyToast.MyShow(context, "收藏成功");
                    break;
                // 1000 is passed as the Toast duration, not one of the LENGTH_ constants.
                case 102:
                    Toast.makeText(context, "网络不给力，请重新下单！", 1000).show();
                    break;
                case 1001:
                    Toast.makeText(context, "sorry，服务器出错了，稍后再试！", 1000).show();
                    break;
            }
        }

    };
}
