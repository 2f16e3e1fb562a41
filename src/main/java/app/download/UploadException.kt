package app.download

// Galat akhir satu berkas: tidak dicoba lagi.
class UploadException(message: String) : Exception(message)
