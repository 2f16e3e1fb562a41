package app.download

// Melaporkan kemajuan satu berkas unggahan ke halaman dan ke notifikasi.
class FileProgressReporter(private val file: PickedFile, private val task: UploadTask, private val index: Int,
                           private val notifier: NotificationTask) {
    fun report(percent: Int, note: String?) {
        file.percent = percent
        if (note != null) file.note = note
        UploadTasks.notifyProgress(task, index, file)
        notifier.invoke()
    }
}
