/*
 * Fetches the update check and sends feedback through repositories taken from the running Koin
 * container, against the server whose base URL StandInServer.start() returns. The feedback test
 * also reads what StandInServer has kept, so it can show that a refused request stores nothing.
 */
package com.xd.callshow.swing.repository

import callshow.stub.StandInServer
import com.google.gson.Gson
import com.xd.callshow.swing.model.FeedbackBean
import com.xd.callshow.swing.model.ResultData
import com.xd.callshow.swing.model.UpdateInfoBean
import com.xd.callshow.swing.model.UpdateRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The update check and the feedback, through the repositories the app's Koin module registers. */
@RunWith(RobolectricTestRunner::class)
class ServerRepositoryTest {
    private lateinit var server: String

    @Before
    fun setUp() {
        server = StandInServer.start()
    }

    /**
     * Koin is started by each test's application, so it is stopped here to let the next one start
     * it again.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun updateCheckReturnsTheServersVersion() = runBlocking {
        val request = UpdateRequest()
        request.appSource = "ybldx"
        request.channelName = "test"
        request.configKey = "version_message_info"
        val result = GlobalContext.get().koin.get<MainRepository>().getUpdate(request)

        // configValue is itself a JSON string and is parsed separately into UpdateInfoBean;
        // mustUpdate comes back as the text false, not as a boolean.
        val update = (result as ResultData.Success).data!!
        assertEquals(1, update.status)
        val info = Gson().fromJson(update.configValue, UpdateInfoBean::class.java)
        assertEquals("1.2.0", info.versionId)
        assertEquals("false", info.mustUpdate)
        // The download link must point at the same server the test started.
        assertTrue(info.downloadUrl!!.startsWith(server))
    }

    @Test
    fun feedbackIsKeptAndAnEmptyOneIsAnError() = runBlocking {
        val repository = GlobalContext.get().koin.get<FeedbackRepository>()
        val bean = FeedbackBean()
        bean.appSource = "ybldx"
        bean.content = "来电秀很好用"
        bean.contactInformation = "13800138000"
        bean.feedbackType = 99

        val accepted = repository.feedback(bean)
        assertTrue((accepted as ResultData.Success).data!!.isNotEmpty())
        // Fields are kept as strings, so the int feedbackType 99 reads back as "99".
        val kept = StandInServer.feedbacks().last()
        assertEquals("来电秀很好用", kept["content"])
        assertEquals("99", kept["feedbackType"])

        // Empty content must come back as an Error carrying the server's message, and the last
        // kept entry must still be the earlier one, showing that nothing new was stored.
        bean.content = ""
        val refused = repository.feedback(bean)
        assertTrue((refused as ResultData.Error).exception.message!!.contains("反馈内容不能为空"))
        assertEquals("来电秀很好用", StandInServer.feedbacks().last()["content"])
    }
}
