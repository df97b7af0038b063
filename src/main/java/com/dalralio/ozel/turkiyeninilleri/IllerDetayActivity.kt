/*
 * Shows the detail page of one province passed in through the intent: its text and image, and its
 * name in a collapsing toolbar with an up button. The same image is decoded to a bitmap and handed
 * to Palette, whose result reaches applyPalette to color the toolbar scrim and, from Lollipop on,
 * the status bar. A banner ad is loaded at the end of onCreate.
 */
package com.dalralio.ozel.turkiyeninilleri

import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.palette.graphics.Palette

import core.Iller

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.appbar.CollapsingToolbarLayout

class IllerDetayActivity : AppCompatActivity() {

    /**
     * Up navigation acts like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    /**
     * getVibrantColor returns colorAccent when the bitmap has no vibrant swatch.
     */
    private fun applyPalette(palette: Palette?) {
        val defaultColor = resources.getColor(R.color.colorAccent)
        val color: Int = palette?.getVibrantColor(defaultColor)!!

        // Collapsing başlıkta renk
        val collapse: CollapsingToolbarLayout = findViewById(R.id.collapsingToolbar)
        collapse.setContentScrimColor(color)

        // StatusBar (yalnızca Lollipop+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = color
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iller_detay)
        // --- Gelen parametreleri al
        val position = intent.extras!!.get("position") as Int
        val cities = intent.extras!!.get("Iller") as ArrayList<Iller>
        println(position)

        // --- Detay metni
        findViewById<TextView>(R.id.detailText).text = cities[position].detail
        // --- Görsel
        findViewById<ImageView>(R.id.detailImage).setImageResource(cities[position].image)
        // --- Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // --- Collapsing başlık
        val collapse = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        collapse.title = cities[position].name
        // --- Palette
        val bmp = BitmapFactory.decodeResource(resources, cities[position].image)
        val palette = Palette.from(bmp)
        // generate works in the background and calls applyPalette once the colors are ready, so
        // the toolbar first shows its default colors.
        palette.generate { applyPalette(it) }

        // --- Reklam
        val mAdView = findViewById<AdView>(R.id.bannerAdsDetail)
        // The ad request is built and loaded without waiting for the empty initialization
        // callback.
        MobileAds.initialize(this) { initializationStatus -> }
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }
}
