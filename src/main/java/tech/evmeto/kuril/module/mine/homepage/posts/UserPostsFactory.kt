/*
 * Hands the paging library a new UserPostsDataSource, built from the same creator id and coroutine
 * scope, each time it asks for one.
 */
package tech.evmeto.kuril.module.mine.homepage.posts

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.UserPostsModel.UserPostModel

class UserPostsFactory(
    val creatorId: String,
    val coroutineScope: CoroutineScope
) : DataSource.Factory<String, UserPostModel>() {
    override fun create(): DataSource<String, UserPostModel> {
        return UserPostsDataSource(creatorId, coroutineScope)
    }
}
