/*
 * Exercises the storage box under Robolectric: listing held goods by owner, adding, deleting and
 * confirming incoming parcels, viewing all deliveries and validating the parcel form. Tests seed
 * parcels, products, holdings and transactions straight into the backend's State before opening
 * screens. They then tap through the UI and assert both on visible texts and on the State records.
 * Navigation is asynchronous, so each step is followed by Host.settle, and dialogs are confirmed
 * through their positive button. The AddToBoxActivity and AllDeliveryActivity launches are built
 * by hand from the intents the app starts.
 */
package tech.evmeto.kuril.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.evmeto.kuril.wallet.WalletTest.started;
import static tech.evmeto.kuril.Host.texts;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.aigestudio.wheelpicker.WheelPicker;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.backend.State;
import tech.evmeto.kuril.Host;
import tech.evmeto.kuril.R;
import tech.evmeto.kuril.Session;
import tech.evmeto.kuril.TestApp;
import tech.evmeto.kuril.module.mine.consignment.AddToBoxActivity;
import tech.evmeto.kuril.module.mine.consignment.AllDeliveryActivity;
import tech.evmeto.kuril.utils.Constants;
import tech.evmeto.kuril.utils.Names;
import tech.evmeto.kuril.utils.router.KurilRouter;

/** The storage box from Mine, sending a parcel into it, all deliveries; then the receiver name,
 *  the refused empty tracking number and the hidden SUCCESS parcel. */
@RunWith(RobolectricTestRunner.class)
public class ConsignmentTest {
    private static State state() {
        return TestApp.backend.state;
    }

    /**
     * Adds a parcel record with an empty meta object; meta can then be filled later, as with the
     * return address.
     */
    private static void parcel(String id, String owner, String company, String number, String status) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("ownerId", owner);
        e.addProperty("expressCompany", company);
        e.addProperty("expressNumber", number);
        e.addProperty("status", status);
        e.add("meta", new JsonObject());
        // The id's last digit becomes the day of the month, so ids ending 1 to 9 give timestamps
        // ordered by that digit.
        e.addProperty("createdAt", "2024-06-0" + id.charAt(id.length() - 1) + "T00:00:00.000Z");
        state().importExpresses.put(id, e);
    }

    /**
     * Filters every stored parcel by ownerId; the order follows the map's iteration.
     */
    private static List<JsonObject> parcelsOf(String owner) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : state().importExpresses.values()) if (owner.equals(e.get("ownerId").getAsString())) out.add(e);
        return out;
    }

    /**
     * Only searches rows the RecyclerView currently has attached, so an off-screen row is not
     * found; failure lists every text in the list to ease diagnosis.
     */
    private static View row(View list, String text) {
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(rv));
    }

    /**
     * Assumes the latest dialog is a MaterialDialog; any other dialog type makes the cast throw.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Settling after the click lets the confirmed action's request and the list refresh finish
     * before assertions.
     */
    private static void press(MaterialDialog d) {
        DialogActionExtKt.getActionButton(d, WhichButton.POSITIVE).performClick();
        Host.settle();
    }

    /**
     * Reaches the box the way a user would: select the Mine tab in the bottom navigation, then tap
     * the storage row.
     */
    private static Activity openBoxFromMine(String phone) {
        Activity main = Host.launch().get();
        Session.login(main, phone);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.mineFragment);
        Host.settle();
        main.findViewById(R.id.mine_storage_rl).performClick();
        Host.settle();
        return main;
    }

    private static AddToBoxActivity openAddToBox(Activity main) {
        main.findViewById(R.id.add_box_fl).performClick();
        Host.settle();
        // The activity is built from the intent the click started, as Robolectric does not launch
        // it by itself.
        AddToBoxActivity add = Robolectric.buildActivity(AddToBoxActivity.class, started(AddToBoxActivity.class)).setup().get();
        Host.settle();
        return add;
    }

    /**
     * The index picks a courier in the wheel: 2 yields 中通快递, stored as ZTO, as the send test
     * shows.
     */
    private static void pickCourier(Activity add, int index) {
        add.findViewById(R.id.add_box_delivery_company_tv).performClick();
        Host.settle();
        MaterialDialog sheet = dialog();
        ((WheelPicker) DialogCustomViewExtKt.getCustomView(sheet)).setValue(index);
        press(sheet);
    }

    @Test
    public void storageBoxGroupsGoodsByOwnerAndHandlesParcelsAndHistory() {
        // The copy gets a new id and owner so the box shows a second owner's group alongside the
        // official one.
        JsonObject sp = state().standardProducts.get("4002").deepCopy(); // a Dimoo 小鹿 kept by seller 1002
        sp.addProperty("id", "4009");
        sp.addProperty("ownerId", "1002");
        state().standardProducts.put("4009", sp);
        JsonObject held = new JsonObject();
        held.addProperty("productId", "4009");
        // With the other counters zeroed and a stock of 2, the row shows 2个.
        for (String k : new String[]{"sellingAmount", "soldAmount", "frozenAmount", "deliveredAmount"}) held.addProperty(k, 0);
        held.addProperty("stockAmount", 2);
        state().holdings.get("1001").put("4009", held);
        parcel("7401", "1001", "YTO", "YT100", "SENDING");
        parcel("7402", "1001", "JD", "JD200", "RETURNING");
        // A trade transaction into user 1001 feeds the history tab checked at the end.
        JsonObject t = new JsonObject();
        t.addProperty("id", "7501");
        t.addProperty("action", "TRADE");
        t.addProperty("amount", 1);
        t.addProperty("productId", "4004");
        t.addProperty("fromUserId", "1004");
        t.addProperty("toUserId", "1001");
        t.addProperty("price", 199);
        t.addProperty("createdAt", "2024-06-01T00:00:00.000Z");
        state().onlineTransactions.put("7501", t);

        Activity main = openBoxFromMine("13800000001");
        View box = main.findViewById(R.id.goods_box_list_rv);
        // Rows are matched by owner name; each shows the product, its count and the owner's
        // free-shipping threshold text.
        assertTrue(texts(row(box, "潮玩官方小助手")).containsAll(List.of("街景 花店", "1个", "0个包邮，")));
        assertTrue(texts(row(box, "盲盒猎人")).containsAll(List.of("Dimoo 小鹿", "2个", "3个包邮，偏远地区不包邮")));

        View parcels = main.findViewById(R.id.goods_ready_add_rv);
        // Deleting the SENDING parcel needs a confirmation before the record is removed.
        row(parcels, "圆通快递 YT100").findViewById(R.id.delivery_delete_iv).performClick();
        Host.settle();
        press(dialog());
        assertFalse(state().importExpresses.containsKey("7401"));
        assertFalse(texts(parcels).contains("圆通快递 YT100"));
        // A RETURNING parcel offers 确认收货, and confirming sets its status to DONE.
        TextView receive = row(parcels, "京东快递 JD200").findViewById(R.id.delivery_action_tv);
        assertEquals("确认收货", receive.getText().toString());
        receive.performClick();
        Host.settle();
        press(dialog());
        assertEquals("DONE", state().importExpresses.get("7402").get("status").getAsString());

        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        Host.settle();
        assertTrue(texts(main.findViewById(R.id.history_rv)).containsAll(List.of("街景 花店", "1个")));
    }

    @Test
    public void sendingAParcelUploadsItsPhotoAndListsItInTheBox() throws Exception {
        Activity main = openBoxFromMine("13800000001");
        AddToBoxActivity add = openAddToBox(main);
        assertEquals("填写寄件快递单号", ((TextView) add.findViewById(R.id.add_box_tips1)).getText().toString());
        add.findViewById(R.id.add_to_box_newest_address).performClick();
        Host.settle();
        press(dialog()); // 复制 (copy)
        String copied = ((ClipboardManager) add.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("收件人："));
        // The copied text has three lines, receiver, phone and address, after the receiver name.
        assertTrue(copied, copied.endsWith("\n联系电话：021-00000000\n收件地址：上海市静安区示例路 1 号 官方仓"));

        pickCourier(add, 2);
        assertEquals("中通快递", ((TextView) add.findViewById(R.id.add_box_delivery_company_tv)).getText().toString());
        ((EditText) add.findViewById(R.id.add_box_delivery_number_et)).setText("ZT20240601");
        ((EditText) add.findViewById(R.id.add_box_count_et)).setText("2");
        // Storage permissions are granted before tapping the image picker so the picker opens
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.add_box_add_image_fl).performClick();
        Host.settle();
        File photo = new File(add.getCacheDir(), "parcel.png");
        // Seven bytes are written, which the upload check below expects to find stored.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/png");
        media.setWidth(40);
        media.setHeight(30);
        PictureSelectionConfig.listener.onResult(List.of(media)); // the gallery's "done"
        Host.settle();
        add.findViewById(R.id.add_box_confirm_tv).performClick();
        Host.settle();

        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The first parcel of user 1001 is taken to be the one just sent.
        JsonObject sent = parcelsOf("1001").get(0);
        assertEquals("ZTO", sent.get("expressCompany").getAsString());
        assertEquals("ZT20240601", sent.get("expressNumber").getAsString());
        JsonObject meta = sent.getAsJsonObject("meta");
        assertEquals("2", meta.get("itemAmount").getAsString());
        String url = meta.getAsJsonArray("images").get(0).getAsString();
        // The upload is keyed by the last path segment of the returned URL, and its stored size
        // must match the seven bytes written.
        assertEquals(7, state().uploads.get(url.substring(url.lastIndexOf('/') + 1)).bytes.length);
        assertEquals("SENDING", sent.get("status").getAsString());
        View row = row(main.findViewById(R.id.goods_ready_add_rv), "中通快递 ZT20240601");
        assertTrue(texts(row).contains("在途中，待签收"));
        // A parcel still in transit can be deleted, so its delete icon is shown.
        assertTrue(row.findViewById(R.id.delivery_delete_iv).isShown());
    }

    @Test
    public void allDeliveriesListsEveryParcelAndDeletesOneOnItsWay() {
        parcel("7302", "1002", "STO", "ST300", "SENDING");
        parcel("7303", "1002", "EMS", "EM400", "SUCCESS");
        Activity main = openBoxFromMine("13800000002");
        main.findViewById(R.id.goods_all_deliver_tv).performClick();
        Host.settle();
        Activity all = Robolectric.buildActivity(AllDeliveryActivity.class, started(AllDeliveryActivity.class)).setup().get();
        Host.settle();
        View list = all.findViewById(R.id.all_delivery_rv);
        assertTrue(texts(row(list, "申通快递 ST300")).contains("在途中，待签收"));
        assertTrue(texts(row(list, "EMS EM400")).contains("验查成功"));
        // This parcel comes from the backend's own seed data, not from this test, and shows its
        // photo list.
        View seeded = row(list, "顺丰速运 SF1234567890");
        assertTrue(texts(seeded).contains("已签收,待验查"));
        assertTrue(seeded.findViewById(R.id.delivery_image_rv).isShown());

        // Only the in-transit parcel is deleted; the confirmation dialog must be accepted first.
        row(list, "申通快递 ST300").findViewById(R.id.delivery_delete_iv).performClick();
        Host.settle();
        press(dialog());
        assertFalse(state().importExpresses.containsKey("7302"));
        assertFalse(texts(list).contains("申通快递 ST300"));
    }

    /** On all deliveries, 确认收货 confirms a returned parcel, which then shows as returned with no action;
     *  修改地址 on a parcel with a return address opens the send form. */
    @Test
    public void allDeliveriesConfirmsAReturnedParcelAndOpensTheFormToChangeTheAddress() {
        parcel("7305", "1005", "ZTO", "ZT700", "RETURNING");
        parcel("7306", "1005", "YD", "YD800", "EXCEPTION");
        JsonObject address = new JsonObject();
        address.addProperty("address", "杭州市西湖区示例路 9 号");
        // The return address goes into the EXCEPTION parcel's meta, which is what makes its action
        // read 修改地址.
        state().importExpresses.get("7306").getAsJsonObject("meta").add("returnAddress", address);
        Activity main = openBoxFromMine("13800000005");
        main.findViewById(R.id.goods_all_deliver_tv).performClick();
        Host.settle();
        Activity all = Robolectric.buildActivity(AllDeliveryActivity.class, started(AllDeliveryActivity.class)).setup().get();
        Host.settle();
        View list = all.findViewById(R.id.all_delivery_rv);
        row(list, "中通快递 ZT700").findViewById(R.id.delivery_action_tv).performClick();
        Host.settle();
        press(dialog());
        // Waits until the confirmed row reloads with its action hidden, since the refresh is
        // asynchronous.
        Host.until(() -> !row(list, "中通快递 ZT700").findViewById(R.id.delivery_action_tv).isShown());
        assertEquals("DONE", state().importExpresses.get("7305").get("status").getAsString());
        assertTrue(texts(row(list, "中通快递 ZT700")).contains("已退回"));

        TextView change = row(list, "韵达快递 YD800").findViewById(R.id.delivery_action_tv);
        assertEquals("修改地址", change.getText().toString());
        change.performClick();
        Host.settle();
        // The returned intent is unused; the call is made only to take the AddToBoxActivity launch
        // the tap started.
        started(AddToBoxActivity.class);
    }

    /** The receiver name encodes the last 8 digits of the phone (decodable, leading zeros kept); no courier or an
     *  empty tracking number is refused before anything is sent. */
    @Test
    public void receiverNameFollowsThePhoneAndIncompleteParcelsAreRefused() {
        // The phone is set on user 1005 so logging in with it makes 1005 the owner checked at the
        // end.
        state().users.get("1005").addProperty("phone", "13900120034");
        Activity main = Host.launch().get();
        Session.login(main, "13900120034");
        KurilRouter.INSTANCE.navigate("/pages-consignment/index", null, null);
        Host.settle();
        AddToBoxActivity add = openAddToBox(main);
        add.findViewById(R.id.add_to_box_newest_address).performClick();
        Host.settle();
        String address = texts(dialog().getWindow().getDecorView()).stream().filter(s -> s.startsWith("收件人：")).findFirst().get();
        // Skips the four-character 收件人： label and stops at the first line break to isolate the
        // name.
        String name = address.substring(4, address.indexOf('\n'));
        // The indices 0, 120 and 34 line up with the groups 00, 120 and 034 of the phone's last
        // eight digits, 00120034.
        assertEquals("" + Names.INSTANCE.getFamilyNames().charAt(0) + Names.INSTANCE.getGivenNames().charAt(120)
                + Names.INSTANCE.getGivenNames().charAt(34), name);
        assertEquals("00120034", Constants.INSTANCE.nameDecode(name));
        dialog().dismiss();

        ((EditText) add.findViewById(R.id.add_box_delivery_number_et)).setText("YD500");
        // No courier has been picked yet, so the form is refused with a toast before any request.
        add.findViewById(R.id.add_box_confirm_tv).performClick();
        assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
        pickCourier(add, 5);
        ((EditText) add.findViewById(R.id.add_box_delivery_number_et)).setText("");
        ((EditText) add.findViewById(R.id.add_box_count_et)).setText("1");
        add.findViewById(R.id.add_box_confirm_tv).performClick();
        Host.settle();
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither refused attempt stored a parcel.
        assertTrue(parcelsOf("1005").isEmpty());
    }

    @Test
    public void successfulParcelsAreHiddenFromTheBox() {
        parcel("7304", "1002", "YD", "YD600", "SUCCESS");
        Activity main = Host.launch().get();
        Session.login(main, "13800000002");
        KurilRouter.INSTANCE.navigate("/pages-consignment/index", null, null);
        Host.settle();
        List<String> shown = texts(main.findViewById(R.id.goods_ready_add_rv));
        // The seeded parcel stays listed while the SUCCESS parcel added here is hidden.
        assertTrue(shown.toString(), shown.contains("顺丰速运 SF1234567890"));
        assertFalse(shown.contains("韵达快递 YD600"));
    }

    /** Goods that have all left the box (sent on or sold) leave its list when the box reloads. */
    @Test
    public void goodsThatLeftTheBoxGoFromItsListOnReload() {
        Activity main = openBoxFromMine("13800000001");
        assertTrue(texts(main.findViewById(R.id.goods_box_list_rv)).contains("街景 花店"));
        // Emptying the holdings only changes the backend; the list updates only once the event
        // below triggers a reload.
        state().holdings.get("1001").clear();
        LiveEventBus.get("update_storage_box_goods").post(true); // what the parcel form posts as it closes
        Host.settle();
        assertFalse(texts(main.findViewById(R.id.goods_box_list_rv)).contains("街景 花店"));
    }
}
