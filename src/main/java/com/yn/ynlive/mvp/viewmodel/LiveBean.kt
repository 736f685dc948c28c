/*
 * Room entity keyed by code that stores its other fields only as JSON text in dataStr, since those
 * fields are marked @Ignore. toStr packs the object into dataStr and derives code before saving.
 * toLive unpacks dataStr after loading and restores the ignored fields.
 */
package com.yn.ynlive.mvp.viewmodel

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.jetbrains.annotations.NotNull

@Entity(tableName = "LiveBean")
class LiveBean {

    //房间号
    @NotNull
    @PrimaryKey
    @ColumnInfo(name = "code")
    var code: String? = null

    @ColumnInfo(name = "data")
    var dataStr: String? = null

    @Ignore
    var video_conf: VideoConf? = null

    @Ignore
    @SerializedName("info")
    var txtLiveInfo: TxtLiveInfo? = null

    @Ignore
    @SerializedName("roles")
    var txtRoles: List<TxtLiveRoleBean>?= null

    @Ignore
    var type: String? = null

    @Ignore
    var appinfo: Appinfo? = null

    @Ignore
    var userinfo: Userinfo? = null

    @Ignore
    var roomrole: List<Roomrole>? = null

    fun toStr(): LiveBean {
        // This runs before code is set, so the JSON carries whatever code held beforehand.
        this.dataStr = Gson().toJson(this)
        // When type is "room" the key comes from video_conf, otherwise from txtLiveInfo.key.
        this.code = if ("room" == type) video_conf?.code else txtLiveInfo?.key
        return this
    }

    fun toLive(): LiveBean {
        val liveBean = Gson().fromJson(dataStr!!, LiveBean::class.java)
        this.video_conf = liveBean.video_conf
        this.txtLiveInfo = liveBean.txtLiveInfo
        this.txtRoles = liveBean.txtRoles
        this.type = liveBean.type
        this.appinfo = liveBean.appinfo
        this.userinfo = liveBean.userinfo
        this.roomrole = liveBean.roomrole
        this.code = if ("room" == type) video_conf?.code else txtLiveInfo?.code
        // Serializing again makes dataStr reflect the recomputed code.
        this.dataStr = Gson().toJson(this)
        return this
    }
}
