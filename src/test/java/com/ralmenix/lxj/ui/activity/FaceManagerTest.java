/*
 * Walks the face screens against the test platform. An owner adds a face from an image file, opens
 * it, renames it, starts a second add, and deletes the face. Two edge cases follow: permission
 * callbacks that arrive with empty results, and the avatar view after a non-bitmap drawable. Each
 * step waits for the asynchronous reply of the one before. The list screen is resumed after each
 * child screen finishes, because the waits that follow expect the list to show the new state only
 * then.
 */
package com.ralmenix.lxj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.ralmenix.lxj.R;
import com.ralmenix.lxj.ui.AcctTestSupport;
import com.ralmenix.lxj.ui.ViewController;
import com.ralmenix.lxj.ui.widget.CircleImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceManagerTest extends AcctTestSupport {

    @Test
    public void addsOpensRenamesAndDeletesFaces() throws Exception {
        FaceManagerActivity faces = open(ViewController.ViewType.FACE_MANAGER);
        final View noFace = faces.findViewById(R.id.not_have_face_layout);
        final ListView list = faces.findViewById(R.id.rv_face_list);
        // The empty-state layout must be showing before the first add, so the later waits can tell
        // the list and the empty state apart.
        await(() -> noFace.getVisibility() == View.VISIBLE);

        // an owner whose own face is not there yet chooses whose face it is
        faces.onMenuItemClick(new RoboMenuItem(R.id.menu_add_face));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        FaceAddActivity add = next(faces);
        File image = File.createTempFile("face", ".png");
        // An 8 by 8 PNG in a temp file stands in for the picked photo. It is handed back as the
        // result for request code 102, and the upload is judged only by the toast text.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        add.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        type(add, R.id.et_face_remark, "张三");
        click(add, R.id.btn_commit);
        await(add::isFinishing);
        resume(faces);
        // Only after the resume are the list visible and the empty layout gone.
        await(() -> list.getVisibility() == View.VISIBLE && noFace.getVisibility() == View.GONE);

        // Rows are offset by the list's header views, so the first face is at
        // getHeaderViewsCount(), not at 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        FaceDetailActivity detail = next(faces);
        await(() -> "张三".equals(text(detail, R.id.tv_face_detail_name)));
        // The face added while the owner's own face was missing carries the owner type label.
        assertEquals("主号", text(detail, R.id.tv_face_detail_type));
        type(detail, R.id.tv_face_detail_name, "张小三");
        // The edit menu item saves whatever name is typed into the detail's name field, as the
        // renamed row checked below shows.
        detail.onMenuItemClick(new RoboMenuItem(R.id.face_detail_edit));
        await(detail::isFinishing);
        resume(faces);
        await(() -> "张小三".equals(text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.acct_tv_face_name)));

        faces.onMenuItemClick(new RoboMenuItem(R.id.menu_add_face));
        // With the owner's face now present, a second add opens the add screen straight away, with
        // no chooser dialog, and presets the family-or-tenant type.
        assertEquals("家属/租客", text(next(faces), R.id.tv_face_type));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        FaceDetailActivity again = next(faces);
        click(again, R.id.btn_delete_face);
        assertEquals("删除后该成员将失去人脸开门权限，确认删除吗？", text(ShadowDialog.getLatestDialog(), R.id.biz_dialog_message));
        // Confirming in the dialog is what deletes the face; the screen then finishes, shows the
        // toast, and the resumed list falls back to the empty layout.
        click(ShadowDialog.getLatestDialog(), R.id.biz_dialog_positive);
        await(again::isFinishing);
        assertEquals("人脸信息删除成功", ShadowToast.getTextOfLatestToast());
        resume(faces);
        await(() -> noFace.getVisibility() == View.VISIBLE);
    }

    @Test
    public void faceScreensIgnoreAnInterruptedPermissionRequest() {
        FaceDetailActivity detail = Robolectric.buildActivity(FaceDetailActivity.class, new Intent().putExtra("faceId", "1")).setup().get();
        // the request is interrupted: the system answers with no results
        detail.onRequestPermissionsResult(97, new String[0], new int[0]);
        // With empty permission and result arrays, neither screen may start any activity, so the
        // next started activity is null.
        assertNull(shadowOf(detail).getNextStartedActivity());
        FaceAddActivity add = Robolectric.buildActivity(FaceAddActivity.class).setup().get();
        add.onRequestPermissionsResult(97, new String[0], new int[0]);
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarGoesBlankWhenANonBitmapImageFollowsABitmap() {
        // Native graphics mode draws real pixels, so the colour at the centre can be read back
        // after draw.
        CircleImageView avatar = new CircleImageView(Robolectric.buildActivity(Activity.class).setup().get());
        avatar.layout(0, 0, 20, 20);
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        avatar.setImageBitmap(red);
        avatar.setImageDrawable(new ColorDrawable(Color.BLUE));
        Bitmap shown = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(shown));
        // A value of 0 is a fully transparent pixel: neither the blue drawable nor the earlier red
        // bitmap is drawn.
        assertEquals(0, shown.getPixel(10, 10));
    }
}
