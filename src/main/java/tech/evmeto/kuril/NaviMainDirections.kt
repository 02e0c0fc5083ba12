/*
 * Builds the NavDirections objects used to fire actions of a navigation graph. Each companion
 * factory wraps its arguments in a private data class. That class's getActionId returns the
 * action's resource id, and its getArguments copies the fields into a new Bundle under keys
 * spelled like the parameters. A NavController receiving the object reads the id first and then
 * the Bundle, so the destination must read each key with the same type it was written with.
 * Actions that take no arguments use ActionOnlyNavDirections instead of a private class.
 */
package tech.evmeto.kuril

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor means no instance is ever made, so the class only serves as a namespace
 * for its companion factories.
 */
class NaviMainDirections private constructor() {
  companion object {
    /**
     * Each factory returns the NavDirections interface, so callers never touch the private data
     * classes and can only build directions through these functions.
     */
    public fun toInformationFragment(tagIds: String): NavDirections =
        ToInformationFragment(tagIds)

    public fun toAuctionDetailFragment(auctionId: String): NavDirections =
        ToAuctionDetailFragment(auctionId)

    public fun navUserHomepage(uid: String, id: String): NavDirections =
        NavUserHomepage(uid, id)

    public fun navChat(chatId: String): NavDirections = NavChat(chatId)

    public fun navWeb(url: String, extra: String): NavDirections = NavWeb(url, extra)

    public fun navTagDetail(id: String, type: String): NavDirections = NavTagDetail(id, type)

    public fun navProductDetail(pid: String): NavDirections = NavProductDetail(pid)

    /**
     * ActionOnlyNavDirections carries just the action id, and its arguments Bundle is empty.
     */
    public fun navConsignment(): NavDirections = ActionOnlyNavDirections(R.id.nav_consignment)

    public fun toAllTagFragment(tagId: String): NavDirections = ToAllTagFragment(tagId)

    public fun navSearch(
      showHot: Boolean,
      tabIndex: Int,
      purpose: String
    ): NavDirections = NavSearch(showHot, tabIndex, purpose)

    public fun navMineWish(): NavDirections = ActionOnlyNavDirections(R.id.nav_mine_wish)

    public fun navTopicDetail(
      topicId: String,
      postId: String,
      source: String,
      type: String
    ): NavDirections = NavTopicDetail(topicId, postId, source, type)

    /**
     * The default is repeated on NavSpuDetail. For example, navSpuDetail("42") yields a Bundle
     * with spuId "42" and position 3.
     */
    public fun navSpuDetail(spuId: String, position: Int = 3): NavDirections =
        NavSpuDetail(spuId, position)

    /**
     * spuInfo may be null. In that case getArguments stores a null value under "spuInfo" rather
     * than leaving the key out.
     */
    public fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections =
        NavPublishProduct(spuInfo, type)

    public fun navSearchToy(searchPurpose: String, tagId: String): NavDirections =
        NavSearchToy(searchPurpose, tagId)

    /**
     * This id is a Long, unlike the String ids elsewhere, so the destination must read it with
     * getLong.
     */
    public fun toTagAllCategory(id: Long): NavDirections = ToTagAllCategory(id)

    public fun toTradeCalendarFragment(tagId: String): NavDirections =
        ToTradeCalendarFragment(tagId)

    public fun toCategoryMatchMore(id: String): NavDirections = ToCategoryMatchMore(id)

    public fun toCategoryMatchMoreResult(ids: String): NavDirections =
        ToCategoryMatchMoreResult(ids)
  }

  /**
   * As a data class, two directions built with equal arguments compare equal and share a hashCode.
   */
  private data class ToInformationFragment(
    public val tagIds: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toInformationFragment

    override fun getArguments(): Bundle {
        // A fresh Bundle is built on every call, so changing a returned Bundle does not affect
        // later calls.
        val result = Bundle()
        result.putString("tagIds", this.tagIds)
        return result
      }
  }

  private data class ToAuctionDetailFragment(
    public val auctionId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toAuctionDetailFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("auctionId", this.auctionId)
        return result
      }
  }

  /**
   * Both keys are written even when a value is an empty string, so the receiver cannot tell absent
   * from empty here.
   */
  private data class NavUserHomepage(
    public val uid: String,
    public val id: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_user_homepage

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("uid", this.uid)
        result.putString("id", this.id)
        return result
      }
  }

  private data class NavChat(
    public val chatId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_chat

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("chatId", this.chatId)
        return result
      }
  }

  private data class NavWeb(
    public val url: String,
    public val extra: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_web

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("extra", this.extra)
        return result
      }
  }

  private data class NavTagDetail(
    public val id: String,
    public val type: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_tag_detail

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        result.putString("type", this.type)
        return result
      }
  }

  private data class NavProductDetail(
    public val pid: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_product_detail

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("pid", this.pid)
        return result
      }
  }

  private data class ToAllTagFragment(
    public val tagId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toAllTagFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("tagId", this.tagId)
        return result
      }
  }

  private data class NavSearch(
    public val showHot: Boolean,
    public val tabIndex: Int,
    public val purpose: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_search

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Three different put methods are used, so the receiving side must use getBoolean, getInt
        // and getString for these keys. A wrong-typed read returns the default instead of the
        // value.
        result.putBoolean("showHot", this.showHot)
        result.putInt("tabIndex", this.tabIndex)
        result.putString("purpose", this.purpose)
        return result
      }
  }

  private data class NavTopicDetail(
    public val topicId: String,
    public val postId: String,
    public val source: String,
    public val type: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_topic_detail

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("topicId", this.topicId)
        result.putString("postId", this.postId)
        result.putString("source", this.source)
        result.putString("type", this.type)
        return result
      }
  }

  /**
   * Field order sets the order of arguments in the data class's componentN functions and in its
   * toString.
   */
  private data class NavSpuDetail(
    public val spuId: String,
    public val position: Int = 3
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_spu_detail

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("spuId", this.spuId)
        result.putInt("position", this.position)
        return result
      }
  }

  private data class NavPublishProduct(
    public val spuInfo: SimpleSpuInfoModel?,
    public val type: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_publish_product

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The test is made on the declared class, not on the value, so the same branch runs on
        // every call. Parcelable is checked first, so a type that implements both is stored with
        // putParcelable.
        if (Parcelable::class.java.isAssignableFrom(SimpleSpuInfoModel::class.java)) {
          result.putParcelable("spuInfo", this.spuInfo as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(SimpleSpuInfoModel::class.java)) {
          result.putSerializable("spuInfo", this.spuInfo as Serializable?)
        } else {
          // This is thrown when getArguments runs, usually at navigation time, not when
          // navPublishProduct builds the object.
          throw UnsupportedOperationException(SimpleSpuInfoModel::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // type is written after spuInfo, so it is only reached when one of the two branches above
        // succeeded.
        result.putInt("type", this.type)
        return result
      }
  }

  private data class NavSearchToy(
    public val searchPurpose: String,
    public val tagId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_search_toy

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("searchPurpose", this.searchPurpose)
        result.putString("tagId", this.tagId)
        return result
      }
  }

  /**
   * ToTagAllCategory and ToCategoryMatchMore both use the key "id", but with Long and String
   * values, so their destinations read different types.
   */
  private data class ToTagAllCategory(
    public val id: Long
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toTagAllCategory

    override fun getArguments(): Bundle {
        val result = Bundle()
        // putLong keeps the full 64-bit range. Reading this key with getInt would return the
        // default instead.
        result.putLong("id", this.id)
        return result
      }
  }

  private data class ToTradeCalendarFragment(
    public val tagId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toTradeCalendarFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("tagId", this.tagId)
        return result
      }
  }

  private data class ToCategoryMatchMore(
    public val id: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toCategoryMatchMore

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        return result
      }
  }

  /**
   * ids is passed through as one String, so any joining of several ids happens before the factory
   * is called.
   */
  private data class ToCategoryMatchMoreResult(
    public val ids: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toCategoryMatchMoreResult

    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("ids", this.ids)
        return result
      }
  }
}
