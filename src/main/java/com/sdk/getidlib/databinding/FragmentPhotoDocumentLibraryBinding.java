/*
 * Holds typed references to the views of the fragment_photo_document_library screen, where up to
 * three document images are chosen and then confirmed with btnNext. Instances come from inflate,
 * which inflates the layout and calls bind, or from bind with an existing root; the constructor
 * resolves every child once. The views form three parallel groups, single, front and back, and
 * each group has the same six parts: a container, an image, an add-image layout, a plus icon, a
 * text and a pencil icon. An error dialog and a permission panel are included sub-layouts and are
 * exposed through their own bindings.
 */
package com.sdk.getidlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.sdk.getidlib.R;

/**
 * All fields are final, so a new binding is needed whenever the layout is inflated again.
 */
public final class FragmentPhotoDocumentLibraryBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final ImageView ivPoweredby;
    public final TextView photoDocumentLibraryTitle;
    public final ConstraintLayout singleContainer;
    public final AppCompatImageView singleImg;
    public final LinearLayout addSingleImageLayout;
    public final ImageView singlePlus;
    public final TextView singleText;
    public final AppCompatImageView singlePencil;
    public final ConstraintLayout frontContainer;
    public final AppCompatImageView frontImg;
    public final LinearLayout addFrontImageLayout;
    public final ImageView frontPlus;
    public final TextView frontText;
    public final AppCompatImageView frontPencil;
    public final ConstraintLayout backContainer;
    public final AppCompatImageView backImg;
    public final LinearLayout addBackImageLayout;
    public final ImageView backPlus;
    public final TextView backText;
    public final AppCompatImageView backPencil;
    public final TextView btnNext;
    public final ViewErrorDialogBinding errorDialog;
    public final ViewPermissionBinding readFilesPermission;

    private FragmentPhotoDocumentLibraryBinding(View root) {
        // Unlike the camera screens, this layout's root must be a FrameLayout; any other root type
        // makes the cast throw ClassCastException.
        rootView = (FrameLayout) root;
        ivPoweredby = Views.find(root, R.id.iv_poweredby);
        photoDocumentLibraryTitle = Views.find(root, R.id.photo_document_library_title);
        // The single group is resolved through the same six id suffixes as the front and back
        // groups below. Code that handles one side can therefore be mirrored for the others by
        // swapping the prefix.
        singleContainer = Views.find(root, R.id.single_container);
        singleImg = Views.find(root, R.id.single_img);
        addSingleImageLayout = Views.find(root, R.id.add_single_image_layout);
        singlePlus = Views.find(root, R.id.single_plus);
        singleText = Views.find(root, R.id.single_text);
        singlePencil = Views.find(root, R.id.single_pencil);
        // The front group follows the same container, img, add-layout, plus, text and pencil order
        // as the single group.
        frontContainer = Views.find(root, R.id.front_container);
        frontImg = Views.find(root, R.id.front_img);
        addFrontImageLayout = Views.find(root, R.id.add_front_image_layout);
        frontPlus = Views.find(root, R.id.front_plus);
        frontText = Views.find(root, R.id.front_text);
        frontPencil = Views.find(root, R.id.front_pencil);
        // The back group completes the set. All three groups are always resolved, whichever of
        // them the screen shows.
        backContainer = Views.find(root, R.id.back_container);
        backImg = Views.find(root, R.id.back_img);
        addBackImageLayout = Views.find(root, R.id.add_back_image_layout);
        backPlus = Views.find(root, R.id.back_plus);
        backText = Views.find(root, R.id.back_text);
        backPencil = Views.find(root, R.id.back_pencil);
        btnNext = Views.find(root, R.id.btn_next);
        // errorDialog uses the same ViewErrorDialogBinding type as the photo-capture screen, but
        // here it is found under the id error_dialog, not document_error_dialog.
        errorDialog = ViewErrorDialogBinding.bind(Views.find(root, R.id.error_dialog));
        // The permission panel reuses ViewPermissionBinding, so its children are the same three
        // text views used by the camera screens' cameraPermission.
        readFilesPermission = ViewPermissionBinding.bind(Views.find(root, R.id.read_files_permission));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentPhotoDocumentLibraryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(Views.inflate(inflater, R.layout.fragment_photo_document_library, parent, attachToParent));
    }

    public static FragmentPhotoDocumentLibraryBinding bind(View rootView) {
        return new FragmentPhotoDocumentLibraryBinding(rootView);
    }
}
