/*
 * Share card data: picture, title, description and link, all nullable.
 */
package com.yn.ynlive.mvp.viewmodel.video

data class Share(
        var picture: String? = null,
        var title: String? = null,
        var description: String? = null,
        var url: String? = null
)
