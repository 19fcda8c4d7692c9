/*
 * Holds a reply count with the reply posts, each a PostBean.
 */
package com.almefen.base.common.bean

import java.io.Serializable

class ReplyBean : Serializable {
    var replies: Int = 0
    var list: List<PostBean>? = null
}
