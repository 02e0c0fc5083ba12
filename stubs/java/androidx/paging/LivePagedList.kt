// Stand-in for paging-runtime-ktx's DataSource.Factory.toLiveData (the -ktx artifact is not served at
// paging 2.1.2): builds the LiveData<PagedList> with LivePagedListBuilder, as the -ktx extension does.
package androidx.paging

import androidx.lifecycle.LiveData

fun <Key, Value> DataSource.Factory<Key, Value>.toLiveData(
    pageSize: Int,
    boundaryCallback: PagedList.BoundaryCallback<Value>? = null
): LiveData<PagedList<Value>> =
    LivePagedListBuilder(this, pageSize).setBoundaryCallback(boundaryCallback).build()
