/*
 * Holds app-wide static state: the user list that the main screen reads, and every server endpoint
 * URL. Each URL is joined once, when the class initializes, from the base address www, a path and
 * the token query parameter, so reassigning www or token later leaves the URLs unchanged.
 * imagePath turns a server image path into an encoded relative path.
 */
package com.example.android.shopkeeper;

import com.example.android.shopkeeper.bean.My_communication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Global_Variable {
    /**
     * Null until other code assigns it, so readers must check for null and for an empty list
     * before taking element 0.
     */
    public static List<My_communication> my;
    public static String token = "token=YOUR_API_TOKEN";
    /**
     * Uses the default when the system property shop.www is unset; the property is read during
     * static initialization, so it must be set before this class is first touched.
     */
    public static String www = System.getProperty("shop.www", "http://api.shop.example/");//基础地址, 可由设置 shop.www 指定
    /**
     * Static fields initialize in declaration order, so www and token must stay declared above
     * every URL built from them.
     */
    public static String http_login = www + "user/login?" + token;//登录
    public static String http_push = www + "point/UpdatePointState?" + token;//签到签退
    public static String http_classify = www + "product/GetShelfType?" + token;//分类接口一
    public static String http_classify2 = www + "product/GetProductType?" + token;//分类接口二
    public static String http_all_not = www + "product/GetHDproduct?" + token;//未上架
    public static String http_all_goods = www + "Product/SearchAll?" + token;//所有商品
    public static String http_all_ShelfState = www + "Product/SearchByType?" + token;//上架下架
    /**
     * Same URL as http_in_goods and http_goods.
     */
    public static String http_all_goods_yonghu = www + "product/GetAllProduct?" + token;//所有用户商品信息
    public static String http_insert_goods = www + "product/InsertPointProduct?" + token;//提交自建数据
    public static String http_in_goods = www + "product/GetAllProduct?" + token;//查询商品接口
    public static String http_shelves = www + "product/UpdateProductState?" + token;//上下架接口
    public static String http_insert_order = www + "Order/InsertPartnerOrder?" + token;//添加订单
    public static String http_point = www + "point/GetPoint?" + token;//点位接口
    public static String http_prompt = www + "Point/UpdatePrompt?" + token;//提醒接口
    public static String http_order = www + "order/GetPointOrder?" + token;//订单接口
    public static String http_goods_modify = www + "product/UpdateProduct?" + token;//修改商品信息
    public static String http_PromotionType = www+"product/GetPromotion?" + token;//商品促销类型接口
    public static String http_data_order = www+"order/GetDateform?" + token;//根据日期显示订单接口
    public static String http_notice = www+"Point/UpdatePrompt?" + token;//营业额通知接口
    public static String http_history = www+"Order/GetPartnerOrder?" + token;//历史订单接口
    public static String http_goods = www + "product/GetAllProduct?" + token;//分类查询接口
    public static String http_add_order = www + "Order/InsertHandOrder?" + token;//添加手动录入订单
    public static String goods_pa = www + "product/GetProductInfo?" + token;//根据条码或IFI模糊查询商品
    public static String UpdateOrderType = www + "order/UpdateOrderType2?" + token;//完成代配送

    public static String http_SelectPointOrder = www + "order/SelectPointOrder?" + token;//查询未完成订单接口

    /**
     * The server's image path as the path after an image host's base: its first 15 characters (all
     * of a shorter one) are dropped and the rest is URL-encoded, with "/" kept and a space as %20,
     * so "/upload/images/a b/c.jpg" becomes "a%20b/c.jpg".
     */
    public static String imagePath(String image) throws UnsupportedEncodingException {
        // Math.min keeps the start index in range, so a path of 15 characters or fewer does not
        // throw StringIndexOutOfBoundsException; a null image throws NullPointerException.
        String name = image.substring(Math.min(15, image.length()));
        // URLEncoder writes a space as + and a literal + as %2B, so replacing + afterwards only
        // changes spaces; the second replace restores the separators the encoder turned into %2F.
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20").replace("%2F", "/");
    }
}
