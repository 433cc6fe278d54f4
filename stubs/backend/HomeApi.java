package backend;

/** The backend stand-in's endpoints for home screens and account (jobs A4-A15). */
class HomeApi {
    static void register(Backend b) {
    }
}
