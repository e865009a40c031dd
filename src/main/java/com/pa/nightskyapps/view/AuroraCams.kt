/*
 * Shows aurora camera images in a grid and reloads them from AuroraImageHelper on start, on swipe
 * refresh and from the refresh menu item. Each fetch first cancels pending handler tasks, hides
 * the empty text and shows the loading container. Then the helper's listener hides the loading
 * container on the UI thread and either rebuilds the adapter or, on error, only stops the refresh
 * spinner. The images field and the handler are the state shared between fetches. The companion
 * functions let outside code run the same steps on a given instance.
 */
package com.pa.nightskyapps.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.EventListAdapter
import app.databinding.ListLayoutBinding
import app.ui.DimenResources
import app.ui.LayoutIds
import app.ui.MenuResources
import app.ui.ThemedActivity
import app.ui.ViewIds
import com.pa.nightskyapps.helper.AuroraImageHelper
import app.event.AuroraV2ImageLocal

class AuroraCams : ThemedActivity() {

    private lateinit var binding: ListLayoutBinding
    /**
     * Only a non-empty result replaces this list, so a fetch returning null or nothing leaves the
     * earlier images in place.
     */
    private var images: ArrayList<AuroraV2ImageLocal> = ArrayList()
    /**
     * Bound to the main looper so the delayed empty-text reveal runs on the UI thread; fetchImages
     * clears every pending task on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    // 30 days in milliseconds
    private val imageAgeLimit = 30L * 24 * 60 * 60 * 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, LayoutIds.auroraCams)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        initViews()
    }

    private fun initViews() {
        showLoading()
        // The column count comes from an integer resource, so it can vary with the device
        // configuration.
        binding.recyclerView.layoutManager =
            GridLayoutManager(
                this,
                resources.getInteger(DimenResources.gridSpanCount),
                LinearLayoutManager.VERTICAL,
                false
            )
        // Swipe refresh reuses the 30-day limit; the refresh spinner stops when the fetch ends,
        // with or without images.
        binding.refreshLayout.setOnRefreshListener { fetchImages(imageAgeLimit) }
        fetchImages(imageAgeLimit)
    }

    private fun showLoading() {
        binding.container.visibility = View.VISIBLE
        binding.loadingIndicator.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuResources.camsMenu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.menuRefresh) {
            Log.e("AuroraCams1", "v:menu_refresh")
            // The menu refresh passes 0 instead of imageAgeLimit, and every item, this one
            // included, still goes on to the superclass handler.
            fetchImages(0)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun fetchImages(lastDuration: Long) {
        // The empty text is hidden and an earlier timed reveal dropped before each fetch, so it
        // does not show while loading.
        handler.removeCallbacksAndMessages(null)
        binding.emptyText.visibility = View.GONE
        showLoading()
        AuroraImageHelper(
            this,
            lastDuration, object : AuroraImageHelper.AuroraImageListener {
                override fun onError(errorCode: Int, error: String) {
                    Log.d("AuroraCams1", "getImages:onImagesError:$error")
                    postHideLoading()
                    // The error path neither rebuilds the adapter nor schedules the empty-text
                    // reveal; it only stops the swipe spinner.
                    runOnUiThread { binding.refreshLayout.isRefreshing = false }
                }
                override fun onImages(auroraV2Images: MutableList<AuroraV2ImageLocal>?) {
                    Log.d("AuroraCams1", "getImages:auroraV2Images:$auroraV2Images")
                    auroraV2Images?.let {
                        if (auroraV2Images.isNotEmpty()) {
                            images = auroraV2Images as ArrayList<AuroraV2ImageLocal>
                        }
                    }
                    postHideLoading()
                    updateAdapterLater()
                }
            }).fetchAuroraImages()
    }

    private fun postHideLoading() {
        // runOnUiThread runs the view change on the UI thread whichever thread the listener is
        // called on.
        runOnUiThread { binding.container.visibility = View.GONE }
    }

    private fun updateAdapterLater() = runOnUiThread {
        // A new adapter is built for every result, given the current images and the current time
        // in milliseconds.
        binding.recyclerView.adapter = EventListAdapter(images, System.currentTimeMillis())
        binding.recyclerView.hasFixedSize()
        binding.refreshLayout.isRefreshing = false
        // The empty text appears 30 seconds after a load that left the list empty, and stays shown
        // until the next fetch hides it.
        handler.postDelayed({ if (images.isEmpty()) binding.emptyText.visibility = View.VISIBLE }, 30000)
    }

    // Entry points of the camera/listeners handlers.
    companion object {
        @JvmStatic fun loadImagesFromUi(cams: AuroraCams) = cams.fetchImages(cams.imageAgeLimit)

        @JvmStatic fun hideLoadingFromUi(cams: AuroraCams) {
            // Unlike postHideLoading, this changes the view directly, so it must be called on the
            // UI thread.
            cams.binding.container.visibility = View.GONE
        }

        @JvmStatic fun updateAdapterFromUi(cams: AuroraCams) = cams.updateAdapterLater()

        @JvmStatic fun showEmptyViewFromUi(cams: AuroraCams) {
            // The empty text is shown at once, with no check of the images list and no 30-second
            // delay.
            cams.binding.emptyText.visibility = View.VISIBLE
        }
    }
}
