package com.pa.nightskyapps.helper

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * <p>This is the right place to make configurations required for Glide<p/>
 */

@GlideModule
class GlideApp : AppGlideModule()
