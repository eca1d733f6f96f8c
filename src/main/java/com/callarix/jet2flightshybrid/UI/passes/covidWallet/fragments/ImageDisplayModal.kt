package com.callarix.jet2flightshybrid.UI.passes.covidWallet.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.callarix.jet2flightshybrid.R
import com.callarix.jet2flightshybrid.UI.ModalFragment
import kotlin.jvm.JvmStatic

private const val ARG_IMAGE_PATH = "image_path"

/**
 * Modal that shows an image file.
 * Use the [ImageDisplayModal.newInstance] factory method to
 * create an instance of this fragment.
 */
class ImageDisplayModal : ModalFragment() {
    private var path: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            path = it.getString(ARG_IMAGE_PATH)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_display_modal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button is looked up inside this fragment's own layout, so that layout must
        // contain close_button as an ImageView.
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener {
            dismiss()
        }
        Glide.with(requireContext())
            .load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            .into(requireView().findViewById<ImageView>(R.id.imageViewer))
    }

    companion object {
        /**
         * Creates a new instance of this fragment showing the given image.
         *
         * @param imagePath Path of the image to show.
         * @return A new instance of fragment ImageDisplayModal.
         */
        @JvmStatic
        fun newInstance(imagePath: String) =
            ImageDisplayModal().apply {
                // The path is passed through arguments so it is restored when the fragment is
                // recreated.
                arguments = Bundle().apply {
                    putString(ARG_IMAGE_PATH, imagePath)
                }
            }
    }
}
