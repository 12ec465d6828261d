/*
 * Copies the audio track of a media file into a new MPEG-4 file without re-encoding, then reports
 * success or failure through an optional callback. extractAudio finds the audio track and prepares
 * the output file. It then measures the spacing between two samples and streams every sample into
 * a MediaMuxer with evenly spaced timestamps. Any exception inside the main try, including a
 * missing audio track, is reported as false.
 */
package app.calls.core.util.call

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.math.abs

object AudioExtractor {
    /**
     * 开始提取
     * @param mp4Path
     * @param audioFile 提取出来的音频文件
     */
    fun extractAudio(mp4Path: String?, audioFile: String?, callback: ExtractCallback?) {
        var file = File(mp4Path)
        var mediaExtractor = MediaExtractor()
        try {
            mediaExtractor.setDataSource(file.absolutePath)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val trackCount = mediaExtractor.trackCount
        var audioTrackIndex = 0
        var mediaFormat: MediaFormat? = null
        // When several tracks are audio, later ones overwrite earlier matches, so the last audio
        // track is used; with none, mediaFormat stays null and audioTrackIndex stays 0.
        for (i in 0 until trackCount) {
            val format = mediaExtractor.getTrackFormat(i)
            val itemMime = format.getString(MediaFormat.KEY_MIME)
            if (itemMime.startsWith("audio")) {
                audioTrackIndex = i
                mediaFormat = format
            }
        }

        // An existing output is deleted here and recreated below, so the output never keeps data
        // from an earlier run.
        val audioOutFile = File(audioFile)
        if (audioOutFile.exists()) {
            audioOutFile.delete()
        } else {
            audioOutFile.parentFile.mkdirs()
            audioOutFile.createNewFile()
        }
        try {
            ByteBuffer.allocate(mediaFormat!!.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE))
            mediaExtractor.selectTrack(audioTrackIndex)
            val audioTrackFormat = mediaExtractor.getTrackFormat(audioTrackIndex)
            if (!audioOutFile.exists()) {
                if (!audioOutFile.parentFile.exists()) {
                    audioOutFile.parentFile.mkdirs()
                }
                val b: Boolean = audioOutFile.createNewFile()
                if (!b) {
                    Log.e("Mp4Separater", "音频文件创建失败")
                }
            }
            val muxer = MediaMuxer(audioFile!!, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val writeAudioTrackIndex = muxer.addTrack(audioTrackFormat)
            muxer.start()
            val byteBuffer = ByteBuffer.allocate(500 * 1024)
            val bufferInfo = MediaCodec.BufferInfo()
            // These reads measure the time gap between two adjacent samples; if the first sample
            // is a sync frame it is skipped, so the second and third are compared. For example,
            // times 0, 23220 and 46440 give a gap of 23220 us.
            mediaExtractor.readSampleData(byteBuffer, 0)
            if (mediaExtractor.sampleFlags == MediaExtractor.SAMPLE_FLAG_SYNC) {
                mediaExtractor.advance()//前进到下一帧数据
            }
            mediaExtractor.readSampleData(byteBuffer, 0)
            val presentationTimeUs: Long = mediaExtractor.sampleTime
            mediaExtractor.advance()//前进到下一帧数据
            mediaExtractor.readSampleData(byteBuffer, 0)
            val secondTime: Long = mediaExtractor.sampleTime
            val audioSampleTime: Long = abs(secondTime - presentationTimeUs)
            mediaExtractor.unselectTrack(audioTrackIndex)
            mediaExtractor.selectTrack(audioTrackIndex)//选择音频

            // Copies samples until readSampleData returns a negative size at the end of the track;
            // flags are read before advance so they belong to the sample just read.
            while (true) {
                val readSampleSizeAudio = mediaExtractor.readSampleData(byteBuffer, 0)

                if (readSampleSizeAudio >= 0) {
                    bufferInfo.flags = mediaExtractor.sampleFlags
                    mediaExtractor.advance()//前进到下一帧数据
                    bufferInfo.size = readSampleSizeAudio
                    bufferInfo.offset = 0
                    // BufferInfo starts at zero, so sample n is written at n times the measured
                    // gap (23220, 46440, ...), replacing the source timestamps with a uniform
                    // step.
                    bufferInfo.presentationTimeUs += audioSampleTime
                    muxer.writeSampleData(writeAudioTrackIndex, byteBuffer, bufferInfo)
                } else {
                    break
                }
            }

            muxer.stop()
            muxer.release()
            mediaExtractor.release()
            Log.e("Mp4Separater", "提取成功")
            if (callback != null) {
                callback.onResult(true)
            }

        } catch (e: FileNotFoundException) {
            Log.e("Mp4Separater", "separate: 错误原因=$e")
            e.printStackTrace()
            if (callback != null) {
                callback.onResult(false)
            }
        } catch (e: Exception) { // 读不出视频时没有音轨，mediaFormat 为空也在这里报失败
            Log.e("Mp4Separater", "separate: 222错误原因=$e")
            e.printStackTrace()
            if (callback != null) {
                callback.onResult(false)
            }
        }
        // Reached after both success and failure, so the extractor is released even when an
        // exception skipped the release above.
        mediaExtractor.release()


    }

    interface ExtractCallback {
        fun onResult(success: Boolean?)
    }
}
