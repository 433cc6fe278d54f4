package backend;

/** The backend stand-in's endpoints for growth albums (jobs F1-F8). */
class GrowthApi {
    static void register(Backend b) {
    }
}
